/*
 * Lets a PushSDK be passed as a plain function value, so a loaded PNApplicationConfig reaches its
 * initial-load handler.
 */
package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig

/**
 * Callback for config loaded that calls handleSDKAppConfigInitialLoadCompleted.
 */
class ConfigLoadedReference(
    private val receiver: PushSDK
) : (PNApplicationConfig) -> Unit {
    override fun invoke(config: PNApplicationConfig) {
        receiver.handleSDKAppConfigInitialLoadCompleted(config)
    }
}
