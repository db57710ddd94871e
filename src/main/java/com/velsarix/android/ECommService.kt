/*
 * Implements the public e-commerce calls by wrapping each request in an action object and handing
 * it to PushSDK.executeWhenConfiguredIfEnabled. Nothing is sent from here directly: whether and
 * when an action runs is decided by that call. The list-taking trackPurchase overloads build the
 * same TrackPurchaseAction and pass null for whichever of purchaseId and priceValue the caller
 * omitted. The no-argument form instead hands over TrackPurchaseAction2.
 */
package com.velsarix.android

import com.velsarix.android.models.PNECommItem

internal class ECommService : EComm {
    override fun updateCart(items: List<PNECommItem>) {
        PushSDK.executeWhenConfiguredIfEnabled(
            UpdateCartAction(
                items
            )
        )
    }

    override fun clearCart() {
        PushSDK.executeWhenConfiguredIfEnabled(ClearCartEntryPoint)
    }

    override fun trackPurchase(items: List<PNECommItem>, purchaseId: String?, priceValue: String) {
        PushSDK.executeWhenConfiguredIfEnabled(
            TrackPurchaseAction(
                items,
                purchaseId,
                priceValue
            )
        )
    }

    override fun trackPurchase() {
        PushSDK.executeWhenConfiguredIfEnabled(
            TrackPurchaseAction2
        )
    }

    override fun trackPurchase(items: List<PNECommItem>) {
        PushSDK.executeWhenConfiguredIfEnabled(
            TrackPurchaseAction(
                items,
                null,
                null
            )
        )
    }

    override fun trackPurchase(items: List<PNECommItem>, purchaseId: String) {
        PushSDK.executeWhenConfiguredIfEnabled(
            TrackPurchaseAction(
                items,
                purchaseId,
                null
            )
        )
    }

    override fun addToCart(items: List<PNECommItem>) {
        PushSDK.executeWhenConfiguredIfEnabled(
            AddToCartAction(
                items
            )
        )
    }
}
