/*
 * Notifies a listener when an activity becomes available or pauses; pausing does nothing unless
 * overridden.
 */
package com.velsarix.android

import android.app.Activity

interface ActivityCallback {
    fun onActivityAvailable(activity: Activity)

    fun onActivityPaused(activity: Activity) {}
}
