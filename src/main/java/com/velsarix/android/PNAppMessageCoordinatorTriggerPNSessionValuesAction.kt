/*
 * Stores each map entry as a session value on the app message controller; with no controller or an
 * empty map, nothing is stored.
 */
package com.velsarix.android

internal class PNAppMessageCoordinatorTriggerPNSessionValuesAction(
    private val conditions: HashMap<String, String>,
) : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        for ((condition, value) in conditions) {
            sdk.appMessageController?.storeSessionValue(condition, value)
        }
    }
}
