/*
 * Stores one condition and value pair as a session value on the app message controller, and does
 * nothing when there is no controller.
 */
package com.velsarix.android

internal class PNAppMessageCoordinatorTriggerPNSessionValueAction(
    private val condition: String,
    private val value: String,
) : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        sdk.appMessageController?.storeSessionValue(condition, value)
    }
}
