/*
 * Turns a list of commerce items into add-to-cart event parameters once the e-commerce config is
 * known.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNECommConfig
import com.velsarix.android.models.PNECommItem

internal class AddToCartHandler(private val sdk: PushSDK, private val items: List<PNECommItem>): (PNECommConfig) -> Unit {
    override fun invoke(config: PNECommConfig) {
        // Everything goes under one key chosen by the config's item type; e.g. two items become
        // two id/quantity maps in that list.
        val params = hashMapOf(
                config.itemType.trackableKey to items.map { hashMapOf("id" to it.id, "quantity" to it.quantity) }
        )
        sdk.eventManager.trackEvent(PNTrackedEventAction.ADD_TO_CART, params)
    }
}
