/*
 * Defers an add-to-cart event until the SDK is configured, pairing the given items with a handler
 * that tracks them.
 */
package com.velsarix.android

import com.velsarix.android.models.PNECommItem

internal class AddToCartAction(private val items: List<PNECommItem>): (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        val handler = AddToCartHandler(sdk, items)
        val config = ApplicationConfigLoader("addToCart(items:)", handler)
        PushSDK.executeWhenConfigured(config)
    }
}
