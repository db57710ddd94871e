package com.velsarix.android

class ConfigurationLambda(
    private val callback: Function2<Any?, Throwable?, Unit>
) : Function0<Unit> {
    /**
     * Deferred so the configuration lookup runs only when invoked.
     */
    override fun invoke() {
        PushSDK.getConfiguration(callback)
    }
}
