/*
 * Registers one ActivityTracker for the SDK with the Application, so the tracker receives activity
 * lifecycle and component callbacks.
 */
package com.velsarix.android

import android.app.Application
import android.content.Context

abstract class LifecycleRegistrar private constructor() {
    companion object {
        fun registerLifecycle(sdk: PushSDK) {
            // The tracker is stored before the context is checked, so later calls return here even
            // when the first context was not an Application.
            if (ActivityTracker.instance != null) return
            val tracker = ActivityTracker(sdk)
            ActivityTracker.instance = tracker
            // Uses the context itself if it is an Application; otherwise it uses that context's
            // application context.
            val appContext = sdk.applicationContext.let { it as? Application ?: it.applicationContext }
            if (appContext is Application) {
                (appContext as Application).registerActivityLifecycleCallbacks(tracker)
                (appContext as Application).registerComponentCallbacks(tracker)
            } else {
                Logger.critical("[${ActivityTracker.TAG}] Context is not an Application. Cannot register Activity Lifecycle Callbacks. ${sdk.applicationContext}")
            }
        }
    }
}
