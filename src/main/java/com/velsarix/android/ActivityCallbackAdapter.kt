/*
 * Turns a plain function into an ActivityCallback that forwards only availability; pauses use the
 * interface's empty default.
 */
package com.velsarix.android

import android.app.Activity

class ActivityCallbackAdapter internal constructor(private val callback: (Activity) -> Unit) : ActivityCallback {
    override fun onActivityAvailable(activity: Activity) {
        callback(activity)
    }

}
