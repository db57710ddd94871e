/*
 * Defers purchase tracking until the SDK is configured, then gives PurchaseEventLambda the
 * captured items, id and price together with the SDK instance.
 */
package com.velsarix.android

import com.velsarix.android.models.PNECommItem

internal class TrackPurchaseAction(
    private val items: List<PNECommItem>,
    private val purchaseId: String?,
    private val priceValue: String?
) : Function1<PushSDK, Unit> {
    override fun invoke(sdk: PushSDK) {
        PushSDK.executeWhenConfigured(
            ApplicationConfigLoader(
                "trackPurchase(items:purchaseId:priceValue:)",
                PurchaseEventLambda(purchaseId, priceValue, items, sdk)
            )
        )
    }
}
