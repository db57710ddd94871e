/*
 * Reduces cart items to id-and-quantity maps and records them as one UPDATE_CART event, under the
 * key given by the commerce config's item type.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNECommConfig
import com.velsarix.android.models.PNECommItem

/**
 * Tracks an update cart event with the given items.
 */
class UpdateCartTracker(
    private val sdk: PushSDK,
    private val items: List<PNECommItem>
) : (PNECommConfig) -> Unit {
    override fun invoke(config: PNECommConfig) {
        val key = config.itemType.trackableKey

        // Fields other than id and quantity are dropped, and an empty items list still sends the
        // event with an empty list.
        val trackableItems = items.map { item ->
            hashMapOf(
                "id" to item.id,
                "quantity" to item.quantity
            )
        }

        sdk.eventManager.trackEvent(
            action = PNTrackedEventAction.UPDATE_CART,
            data = hashMapOf(
                key to trackableItems
            )
        )
    }
}
