/*
 * Decides what happens when play is pressed, reporting each outcome as an integer action code
 * through ParentalLockUtilsCallback. Control runs from onPlayButtonClick to
 * isParentalLockConfigured and then to checkPLCAndDecideAction. Code 1 always means play. The lock
 * check runs only when the feed has a parental control model and the item is mature. It then uses
 * either the offline download lock code or a server query. The result is weighed against the
 * feed's code setting and the idle-time check.
 */
package core2.maz.com.core2.features.parentallock

import core2.maz.com.core2.data.api.responsemodel.ParentalLockConfiguredResponse
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.OnParentalLockConfigured
import core2.maz.com.core2.utills.isDownloadSectionAvailable
import core2.maz.com.core2.utills.isIdleTimeElapsed
import core2.maz.com.core2.utills.isVideoMature

class PLCInterstitialController constructor(val parentalLockUtilsCallback: ParentalLockUtilsCallback) {

    /* when parental control enabled from Backend only then user can check for genre or other parental controls,
    if there is no parental control allowed from backend then play video directly */
    fun onPlayButtonClick(menu: Menu? = null) {
        if (!AppUtils.isEmpty(CachingManager.getAppFeed()?.parentalControlModel)) {
            // Non-mature items play at once, so no login or lock lookup happens for them.
            if (menu.isVideoMature()) {
                // A mature item with no TVOD login reports code 13 and never reaches the lock
                // lookup.
                if (AppUtils.isTvodUserLoggedIn())
                    isParentalLockConfigured()
                else
                    parentalLockUtilsCallback.parentalLockSuccessCall(13)
            } else {
                playTheVideo()
            }
        } else {
            playTheVideo()
        }
    }

    fun isParentalLockConfigured() {
        // When the device is offline, the download section exists and a download lock code is
        // stored, the lock counts as set without a network call. Failing any of these conditions
        // goes to the server query instead.
        if (!AppUtils.isInternetAvailableOnDevice()
                && isDownloadSectionAvailable()
                && !AppUtils.isEmpty(PersistentManager.getParentalLockCodeDownload())
        ) {

            checkPLCAndDecideAction(true)
        } else {
            TvodApiManager.isParentalLockConfigured(object : OnParentalLockConfigured {
                override fun onConfigured(data: ParentalLockConfiguredResponse?) {
                    // A null configured flag counts as no lock set.
                    checkPLCAndDecideAction((data as ParentalLockConfiguredResponse).configured ?: false)
                }

                override fun onConfiguredFailed() {
                    // A failed query reports through parentalLockFailedCall, not through an action
                    // code.
                    parentalLockUtilsCallback.parentalLockFailedCall()
                }
            })
        }
    }

    fun checkPLCAndDecideAction(isParentalLockSet: Boolean) {
        // A null code counts as "required", and any other value takes the else branch. Both
        // branches treat a set lock the same way: play, or report 16 once idle time has elapsed.
        // They differ only when no lock is set. Here that reports 15, while the else branch plays.
        if ((CachingManager.getAppFeed().parentalControlModel.code ?: "required") == "required") {
            if (isParentalLockSet) {
                if (!isIdleTimeElapsed())
                    playTheVideo()
                else
                    parentalLockUtilsCallback.parentalLockSuccessCall(16)
            } else {
                parentalLockUtilsCallback.parentalLockSuccessCall(15)
            }
        } else {
//            Not required
            if (isParentalLockSet) {
                if (!isIdleTimeElapsed())
                    playTheVideo()
                else
                    parentalLockUtilsCallback.parentalLockSuccessCall(16)
            } else {
                playTheVideo()
            }
        }

    }

    /**
     * All play paths report code 1.
     */
    private fun playTheVideo() {
        parentalLockUtilsCallback.parentalLockSuccessCall(1)
    }


    /**
     * The host implements this interface to receive the outcome, which comes either synchronously
     * or from the server query's callback.
     */
    interface ParentalLockUtilsCallback {
        fun parentalLockFailedCall()
        fun parentalLockSuccessCall(action: Int)
    }
}
