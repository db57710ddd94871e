/*
 * An action that tracks a PROFILE event whose data is a one-entry map built from the given key and
 * value.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction

internal class ProfileUpdateAction(private val key: String, private val value: Any) : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        sdk.eventManager.trackEvent(
            action = PNTrackedEventAction.PROFILE,
            data = hashMapOf(key to value)
        )
    }
}
