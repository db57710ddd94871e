/*
 * Defers clearing the cart until the SDK configuration is available.
 */
package com.velsarix.android

internal object ClearCartEntryPoint: (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        val action = ClearCartAction(sdk)
        val config = ApplicationConfigLoader("clearCart()", action)
        PushSDK.executeWhenConfigured(config)
    }
}
