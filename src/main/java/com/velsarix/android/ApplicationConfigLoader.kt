/*
 * Given the SDK, fetches the application config: success goes through ECommConfigValidator to
 * callback, and failure is logged by ConfigLoadErrorLogger tagged with functionName.
 */
package com.velsarix.android

import com.velsarix.android.models.PNECommConfig

internal class ApplicationConfigLoader(
    private val functionName: String,
    private val callback: (PNECommConfig) -> Unit
) : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        sdk.applicationConfigProvider.fetchConfig(
            ECommConfigValidator(callback),
            ConfigLoadErrorLogger(functionName)
        )
    }
}
