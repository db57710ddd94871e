package com.velsarix.android

import com.velsarix.android.models.PNECommItem

/**
 * Action for updateCart: runs an UpdateCartTracker once the SDK is configured.
 */
internal class UpdateCartAction(private val items: List<PNECommItem>) : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        // Items are captured now but tracked later, once a config is available; the label
        // identifies the deferred call.
        val cartTracker = UpdateCartTracker(sdk, items)
        val newConfigLoader = ApplicationConfigLoader("updateCart(items:)", cartTracker)
        PushSDK.executeWhenConfigured(newConfigLoader)
    }
}
