/*
 * Wraps a PushSDK receiver action so it runs only while the SDK is enabled.
 */
package com.velsarix.android

internal class WhenEnabledAction(private val action: PushSDK.() -> Unit) : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        if (sdk.isEnabled) {
            action(sdk)
        }
    }
}
