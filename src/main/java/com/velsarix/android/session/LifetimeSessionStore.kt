package com.velsarix.android.session

import android.content.Context
import com.velsarix.android.PNSettingsManager
import com.velsarix.android.PreferenceStore
import com.velsarix.android.RepeatingTimer

class LifetimeSessionStore(appSettings: PNSettingsManager, context: Context)
    : SessionStore, SessionScopeProvider {

    val ignoredKeys = hashSetOf<String>()
    val settings = appSettings
    val scopes = LifetimeScope
    /**
     * storageKey depends on getScope(), so lifetime and session stores use separate preference
     * files.
     */
    override val sessionData: PreferenceStore = PreferenceStore(context, storageKey)
    val timer = RepeatingTimer(::incrementSessionRuntime)

    // Timer callback: adds one to the stored runtime.
    private fun incrementSessionRuntime(timer: RepeatingTimer) {
        // Missing runtime starts at 0, so the first tick stores 1; the value persists across
        // sessions in this store.
        val duration = sessionData.store.getLong("runtime", 0) + 1
        sessionData.setValue("runtime", duration)
    }

    override fun getScope() = scopes.scope

    override val entries get() = ignoredKeys
    override val record get() = timer
}
