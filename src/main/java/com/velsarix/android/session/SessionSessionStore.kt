package com.velsarix.android.session

import android.content.Context
import com.velsarix.android.PNSettingsManager
import com.velsarix.android.PreferenceStore
import com.velsarix.android.RepeatingTimer
import com.velsarix.android.TimedTask

class SessionSessionStore(appSettings: PNSettingsManager, context: Context)
    : SessionStore,
    SessionScopeProvider {

    val ignoredKeys = mutableSetOf<String>()
    val scopes = SessionBoundScope
    /**
     * Uses a scope-specific preference file, keeping its runtime separate from the lifetime
     * store's.
     */
    override val sessionData: PreferenceStore = PreferenceStore(context, storageKey)
    val timer = RepeatingTimer(::sessionTimerDidAdvance)

    // Timer callback: stores the current count as the session runtime.
    private fun sessionTimerDidAdvance(timer: RepeatingTimer) {
        // Overwrites rather than accumulates: the stored runtime always mirrors TimedTask.count at
        // the last tick.
        sessionData.setValue("runtime", TimedTask.count)
    }

    override fun getScope() = scopes.scope

    override val entries get() = ignoredKeys
    override val record get() = timer
}
