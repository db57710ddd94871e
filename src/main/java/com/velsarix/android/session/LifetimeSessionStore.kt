/*
 * Lifetime-scoped session store that keeps its data in a PreferenceStore named after its scope. A
 * repeating timer adds one to the stored "runtime" on each tick, continuing from whatever value is
 * already stored: 41 becomes 42, and a missing value becomes 1.
 */
package com.velsarix.android.session

import android.content.Context
import com.velsarix.android.PNSettingsManager
import com.velsarix.android.PreferenceStore
import com.velsarix.android.RepeatingTimer

class LifetimeSessionStore(appSettings: PNSettingsManager, context: Context)
    : SessionStore, SessionScopeProvider {

    val ignoredKeys = hashSetOf<String>()
    val settings = appSettings
    val scopes = LifetimeScope.INSTANCE
    /**
     * Must stay after scopes, because storageKey calls getScope(), which reads scopes while the
     * object is still being constructed.
     */
    private val store = PreferenceStore(context, storageKey)
    override fun getSessionData(): PreferenceStore = store
    val timer = RepeatingTimer(::incrementSessionRuntime)

    // Timer callback: adds one to the stored runtime.
    private fun incrementSessionRuntime(timer: RepeatingTimer) {
        val duration = sessionData.getLong("runtime", 0) + 1
        sessionData.setValue("runtime", duration)
    }

    override fun getScope() = scopes.scope

    override fun getEntries() = ignoredKeys
    override fun getRecord() = timer
}
