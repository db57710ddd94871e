package com.velsarix.android

/**
 * Each call is deferred until the SDK is configured and runs only if enabled.
 */
internal class ECommService : EComm {
    override fun updateCart(items: List<*>) {
        PushSDK.executeWhenConfiguredIfEnabled(
            UpdateCartAction(
                items
            )
        )
    }

    override fun clearCart() {
        PushSDK.executeWhenConfiguredIfEnabled(ClearCartEntryPoint.instance)
    }

    override fun trackPurchase(items: List<*>, purchaseId: String?, priceValue: String) {
        PushSDK.executeWhenConfiguredIfEnabled(
            TrackPurchaseAction(
                items,
                purchaseId,
                priceValue
            )
        )
    }

    /**
     * Purchase without items, id or price.
     */
    override fun trackPurchase() {
        PushSDK.executeWhenConfiguredIfEnabled(
            TrackPurchaseWithoutItemsAction.instance
        )
    }

    override fun trackPurchase(items: List<*>) {
        // Purchase id and price are null when not given.
        PushSDK.executeWhenConfiguredIfEnabled(
            TrackPurchaseAction(
                items,
                null,
                null
            )
        )
    }

    override fun trackPurchase(items: List<*>, purchaseId: String) {
        PushSDK.executeWhenConfiguredIfEnabled(
            TrackPurchaseAction(
                items,
                purchaseId,
                null
            )
        )
    }

    override fun addToCart(items: List<*>) {
        PushSDK.executeWhenConfiguredIfEnabled(
            AddToCartAction(
                items
            )
        )
    }
}
