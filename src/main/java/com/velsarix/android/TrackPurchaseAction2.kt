package com.velsarix.android

/**
 * Action for trackPurchase: runs a PurchaseHandler once the SDK is configured.
 */
internal object TrackPurchaseAction2 : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        val purchaseHandler = PurchaseHandler(sdk)
        // The label names the public call being deferred, and the handler runs only after the SDK
        // has a config.
        val newConfigLoader = ApplicationConfigLoader("trackPurchase()", purchaseHandler)
        PushSDK.executeWhenConfigured(newConfigLoader)
    }
}
