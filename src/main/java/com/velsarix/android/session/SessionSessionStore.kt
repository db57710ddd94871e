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
    val scopes = SessionBoundScope.INSTANCE
    /**
     * Uses a scope-specific preference file, keeping its runtime separate from the lifetime
     * store's.
     */
    private val store = PreferenceStore(context, storageKey)
    override fun getSessionData(): PreferenceStore = store
    val timer = RepeatingTimer(::sessionTimerDidAdvance)

    // Timer callback: stores the current count as the session runtime.
    private fun sessionTimerDidAdvance(timer: RepeatingTimer) {
        // Overwrites rather than accumulates: the stored runtime always mirrors this timer's tick
        // count at the last tick.
        sessionData.setValue("runtime", timer.count)
    }

    override fun getScope() = scopes.scope

    override fun getEntries() = ignoredKeys
    override fun getRecord() = timer
}
