/*
 * Function object that hands a loaded application config to the SDK's initial-load completion
 * handler.
 */
package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig

internal class AppConfigLoadHandler(
    private val sdk: PushSDK,
) : (PNApplicationConfig) -> Unit {
    override fun invoke(config: PNApplicationConfig) {
        sdk.handleSDKAppConfigInitialLoadCompleted(config)
    }
}
