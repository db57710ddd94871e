/*
 * An action that tracks a PROFILE event whose data is the whole profile map this action holds.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction

internal class ProfileMapUpdateAction(private val profile: HashMap<String, Any>) : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        sdk.eventManager.trackEvent(
            action = PNTrackedEventAction.PROFILE,
            data = profile
        )
    }
}
