package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig

/**
 * Callback that marks the SDK as loaded with the given application config.
 */
class SdkLoadedCallback(
    private val sdk: PushSDK,
    private val config: PNApplicationConfig
) : (PermissionPromptManager) -> Unit {
    /**
     * The manager argument is ignored; only the captured config is passed on, so any manager
     * instance triggers the same load.
     */
    override fun invoke(manager: PermissionPromptManager) {
        sdk.setIsLoaded(config)
    }
}
