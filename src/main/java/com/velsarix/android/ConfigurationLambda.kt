/*
 * Defers a configuration request, handing the stored callback to PushSDK.getConfiguration when
 * invoked.
 */
package com.velsarix.android

import com.velsarix.android.models.PNApplicationConfig

class ConfigurationLambda(
    private val callback: Function2<PNApplicationConfig?, Throwable?, Unit>
) : Function0<Unit> {
    override fun invoke() {
        PushSDK.getConfiguration(callback)
    }
}
