/*
 * Adapts a successful config result to the two-argument callback by passing the config with a null
 * error.
 */
package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig

class ApplicationConfigLambda(
    private val callback: Function2<PNApplicationConfig?, Throwable?, Unit>
) : Function1<PNApplicationConfig, Unit> {
    override fun invoke(config: PNApplicationConfig) {
        this.callback.invoke(config, null)
    }
}
