/*
 * Delivers the application config to one callback. Before the SDK is loaded it waits for the
 * loaded event; afterwards it fetches the config directly, sending errors to the same callback.
 */
package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig

internal class OnSdkLoadedCallback(private val callback: (config: PNApplicationConfig?, error: Throwable?) -> Unit): (PushSDK) -> Unit {
        override fun invoke(sdk: PushSDK) {
            if (!sdk.isLoaded) sdk.eventManager.register("pn_iev_app_messages_loaded", ConfigurationLambda(callback))
            else sdk.applicationConfigProvider.fetchConfig(
                ApplicationConfigLambda(callback),
                ErrorLambda(callback)
            )
        }
    }
