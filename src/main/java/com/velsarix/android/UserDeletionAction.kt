/*
 * Tracks a user deletion request. If settings do not yet report deletion complete, it records the
 * status, disables the SDK and exits with the UDR reason.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNExitReason
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNTrackedEventAction

internal object UserDeletionAction : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        val context = sdk.applicationContext
        // The request event is tracked on every call, even when deletion is already complete.
        sdk.eventManager.trackEvent(PNTrackedEventAction.USER_DELETION_REQUEST, null)
        PNSettingsManager.getInstance(context).apply {
            if (!isUdrComplete()) {
                preferences.setValue(PNSettingsKey.UDR_STATUS.key, true)
                sdk.isEnabled = false
                sdk.handleExitWithReason(PNExitReason.UDR)
            }
        }
    }
}
