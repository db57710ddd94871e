/*
 * Builds the purchase payload once the e-commerce config is available and tracks it as a PURCHASE
 * event.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNECommConfig
import com.velsarix.android.models.PNECommItem

class PurchaseEventLambda(
    private val purchaseId: String?,
    private val priceValue: String?,
    private val items: List<PNECommItem>,
    private val sdk: PushSDK
) : Function1<PNECommConfig, Unit> {
    override fun invoke(config: PNECommConfig) {
        val data: HashMap<String, Any> = HashMap<String, Any>()
        // A null id or price is left out of the payload rather than stored.
        purchaseId?.let { data.put("purchase_id", it) }
        priceValue?.let { data.put("price_value", it) }
        if (items.isNotEmpty()) {
            // Items go under the key named by the configured item type; for example, two items
            // become a list of two maps holding id and quantity. An empty list adds no key.
            val trackableKey = config.itemType.trackableKey
            val itemMaps: List<Map<String, Any>> = items.map { item ->
                hashMapOf("id" to item.id, "quantity" to item.quantity)
            }
            data.put(trackableKey, itemMaps)
        }

        sdk.eventManager.trackEvent(PNTrackedEventAction.PURCHASE, data)
    }
}
