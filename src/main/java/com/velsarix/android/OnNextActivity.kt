/*
 * Wraps a one-shot callback. When invoked, it removes its key from
 * ActivityTracker.pendingCallbacks and then runs the callback with the activity.
 */
package com.velsarix.android

import android.app.Activity

internal class OnNextActivity<T : Activity>(private val key: String, private val callback: (T) -> Unit) : (T) -> Unit {
    override fun invoke(activity: T) {
        Logger.verbose("[${ActivityTracker.TAG}] Executing onNextAvailableActivity for $callback")
        ActivityTracker.pendingCallbacks.remove(key)
        callback(activity)
    }

}
