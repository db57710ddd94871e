/*
 * Handles the set and reset parental-lock buttons on the settings screen and reports outcomes as
 * integer codes through PLCSettingsCallback. Both buttons need localised parental-control metadata
 * in the cached feed, and otherwise report a failure. Each button records which button was pressed
 * in setPLCClicked, then queries the server. The asynchronous answer is read by
 * checkPLCAndDecideAction, so this flag must be set before the query starts.
 */
package core2.maz.com.core2.features.parentallock

import android.content.Context
import core2.maz.com.core2.data.api.responsemodel.ParentalLockConfiguredResponse
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.OnParentalLockConfigured

class PLCSettingsController  constructor(val plcSettingsCallback: PLCSettingsCallback,val mContext:Context) {
    /**
     * This flag is shared between the click handlers and the server callback. A second click
     * before the first answer arrives changes how that answer is read.
     */
    private var setPLCClicked=true
     fun onSetPLCClick() {
         if (!AppUtils.isEmpty(CachingManager.getAppFeed()?.parentalControlModel?.localisedMetadata)) {
             if (AppUtils.isTvodUserLoggedIn() ) {
                 setPLCClicked=true
                 isParentalLockConfigured()
             }
             else {
                 // Unlike reset, set requires a TVOD login and otherwise reports code 14.
                 plcSettingsCallback.plcSettingsSuccessCall(14)
             }
         } else {
             plcSettingsCallback.plcSettingsFailedCall()
         }
    }
    fun onResetPLCClick(){
        if (!AppUtils.isEmpty(CachingManager.getAppFeed().parentalControlModel?.localisedMetadata)) {
            setPLCClicked=false
            isParentalLockConfigured()
        }else {
            plcSettingsCallback.plcSettingsFailedCall()
        }
    }

    fun isParentalLockConfigured() {
            TvodApiManager.isParentalLockConfigured(object : OnParentalLockConfigured {
                override fun onConfigured(response: ParentalLockConfiguredResponse?) {
                   // A null configured flag counts as unset.
                   checkPLCAndDecideAction((response as ParentalLockConfiguredResponse).configured ?: false)
                }

                override fun onConfiguredFailed() {
                }
            })

    }


    fun checkPLCAndDecideAction(isParentalLockSet: Boolean) {
        // For set, a configured lock reports 11 and an unconfigured one reports 17.
        if (setPLCClicked) {
            if (isParentalLockSet) {
                plcSettingsCallback.plcSettingsSuccessCall(11)
            } else {
                plcSettingsCallback.plcSettingsSuccessCall(17)
            }
        }else {
            // For reset, only a configured lock reports 18, and otherwise no callback fires.
            if (isParentalLockSet) {
                plcSettingsCallback.plcSettingsSuccessCall(18)
            }
        }
    }



    interface PLCSettingsCallback {
        fun plcSettingsFailedCall()
        fun plcSettingsSuccessCall(action: Int)
    }
}
