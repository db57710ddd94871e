/*
 * When the stored UDR status flag is set, this clears it, then copies the enabled state and a
 * disabled reason from settings onto the SDK. It fetches the application config again only if the
 * SDK is now enabled. When the flag is unset, it does nothing.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNExitReason
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNSubscriberStatus

internal object SdkStateRefresher : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        val manager = sdk.settings
        if (manager.udrStatus) {
            // Resets the UDR status and re-evaluates whether the SDK is enabled
            manager.preferences.setValue(PNSettingsKey.UDR_STATUS.key, false)
            sdk.isEnabled = manager.isEnabled
            // Only DENIED and DISMISSED map to a reason; any other subscriber status sets the
            // reason to null.
            sdk.disabledReason = when (manager.subscriberStatus) {
                PNSubscriberStatus.DENIED -> PNExitReason.PERMISSIONS_DENIED
                PNSubscriberStatus.DISMISSED -> PNExitReason.PERMISSIONS_DISMISSED
                else -> null
            }
            if (sdk.isEnabled) {
                sdk.applicationConfigProvider.fetchConfig(ConfigLoadedReference(sdk), SDKLoadFailureHandler(sdk))
            }
        }
    }
}
