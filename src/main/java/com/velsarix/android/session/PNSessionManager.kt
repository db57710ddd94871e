/*
 * Creates one lifetime and one session store per manager and maps a PNSessionScope to the matching
 * store; any other scope gives null.
 */
package com.velsarix.android.session

import android.content.Context
import com.velsarix.android.PNSettingsManager
import com.velsarix.android.enums.PNSessionScope

class PNSessionManager(settings: PNSettingsManager, context: Context) {
    val lifetimeTracker = LifetimeSessionStore(settings, context)
    val sessionTracker = SessionSessionStore(settings, context)

    fun forScope(scope: PNSessionScope): SessionStore? = when (scope) {
        PNSessionScope.LIFETIME -> lifetimeTracker
        PNSessionScope.SESSION -> sessionTracker
        else -> null
    }
}
