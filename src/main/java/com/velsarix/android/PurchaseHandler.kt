/*
 * Records a purchase event with no parameters once the e-commerce config has loaded.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNECommConfig

internal class PurchaseHandler(private val sdk: PushSDK): (PNECommConfig) -> Unit {
    override fun invoke(config: PNECommConfig) {
        sdk.eventManager.trackEvent(PNTrackedEventAction.PURCHASE, null)
    }
}
