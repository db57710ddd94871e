/*
 * When applied to the SDK, tracks a profile remove event whose single entry maps key to the given
 * list.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction

internal class ProfileRemoveAction(private val key: String, private val value: List<*>) : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        sdk.eventManager.trackEvent(PNTrackedEventAction.PROFILE_REMOVE, hashMapOf(key to value))
    }

}
