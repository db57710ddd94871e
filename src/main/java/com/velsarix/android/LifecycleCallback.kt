/*
 * Ties a PNAppMessageView to activity events. A loaded message that is not yet displaying is shown
 * in each activity that becomes available, and it is hidden at once when an activity pauses.
 */
package com.velsarix.android

import android.app.Activity

class LifecycleCallback internal constructor(private val controller: PNAppMessageView): ActivityCallback {
    override fun onActivityAvailable(activity: Activity) {
        if (!controller.loaded) return
        if (!controller.displaying) {
            Logger.verbose("[${PNAppMessageView.TAG}] lifecycle available")
            controller.showInActivity(activity, null)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        controller.hide(0L)
    }

}
