/*
 * Forwards a loaded application config to the SDK's initial-load-completed handler when invoked as
 * a function.
 */
package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig

class ConfigLoadHandler(
    private val sdk: PushSDK
) : (PNApplicationConfig) -> Unit {
    override fun invoke(config: PNApplicationConfig) {
        sdk.handleSDKAppConfigInitialLoadCompleted(config)
    }
}
