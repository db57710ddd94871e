/*
 * Declares the public commerce tracking calls; a purchase can be tracked bare, with items, with an
 * id, or with an explicit price.
 */
package com.velsarix.android

import com.velsarix.android.models.PNECommItem

/**
 * E-commerce events: cart changes and purchases.
 */
interface EComm {
    fun addToCart(items: List<PNECommItem>)
    fun updateCart(items: List<PNECommItem>)
    fun clearCart()
    fun trackPurchase()
    fun trackPurchase(items: List<PNECommItem>)
    fun trackPurchase(items: List<PNECommItem>, purchaseId: String)
    fun trackPurchase(items: List<PNECommItem>, purchaseId: String?, priceValue: String)
}
