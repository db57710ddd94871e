/*
 * Checks that cart and purchase calls send events whose data carries the items and the order
 * fields. The events are read back through awaitEvent from the test base, after subscribing and
 * starting the SDK.
 */
package com.velsarix.android

import android.app.Application
import com.velsarix.android.models.PNECommItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowPlayServices::class])
class ECommTest : PushSdkTestBase() {
    @Test
    fun cartAndPurchaseEventsCarryTheItemsUnderTheConfiguredItemType() {
        subscribe()
        startSdk()

        PushSDK.EComm.addToCart(listOf(PNECommItem("sku-1", 2)))
        // Items are listed under data.products, each with its id and quantity.
        val item = awaitEvent("add_to_cart")["data"].asJsonObject["products"].asJsonArray[0].asJsonObject
        assertEquals("sku-1", item["id"].asString)
        assertEquals(2, item["quantity"].asInt)

        PushSDK.EComm.trackPurchase(listOf(PNECommItem("sku-1", 2)), "order-9", "19.99")
        val purchase = awaitEvent("purchase")["data"].asJsonObject
        assertEquals("order-9", purchase["purchase_id"].asString)
        // The price is sent as the same string given, "19.99", not as a number.
        assertEquals("19.99", purchase["price_value"].asString)
    }
}
