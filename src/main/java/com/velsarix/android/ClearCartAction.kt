/*
 * Tracks an update-cart event with an empty item list once the e-commerce config is available.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNECommConfig

internal class ClearCartAction(private val sdk: PushSDK): (PNECommConfig) -> Unit {
        override fun invoke(config: PNECommConfig) {
            // Uses the same item-type key as add-to-cart, but with an empty list.
            val params = hashMapOf<String, List<Map<String, Any?>>>(config.itemType.trackableKey to listOf())
            sdk.eventManager.trackEvent(PNTrackedEventAction.UPDATE_CART, params)
        }
    }
