/*
 * Each public call becomes an action object passed to PushSDK.executeWhenConfiguredIfEnabled. The
 * checks and the work happen inside that action when it runs against the SDK, not in these
 * methods.
 */
package com.velsarix.android

/**
 * @hidden
 * Internal implementation of [AppMessages].
 */
internal class AppMessagesImpl : AppMessages {
    override fun show(id: Int, bypassConditions: Boolean, ignoreFrequencyCap: Boolean) {
        PushSDK.executeWhenConfiguredIfEnabled(PNAppMessageCoordinatorShowAppMessageAction(id, bypassConditions, ignoreFrequencyCap))
    }

    override fun trigger(condition: String, value: String) {
        PushSDK.executeWhenConfiguredIfEnabled(PNAppMessageCoordinatorTriggerPNSessionValueAction(condition, value))
    }

    override fun trigger(conditions: HashMap<String, String>) {
        PushSDK.executeWhenConfiguredIfEnabled(PNAppMessageCoordinatorTriggerPNSessionValuesAction(conditions))
    }
}
