package com.velsarix.android

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Follows the app's resumed activity so views can be attached to it; listeners hear when an
 * activity becomes available or pauses, and pending callbacks run once on the next one.
 */
internal class ActivityTracker(private val sdk: PushSDK) : Application.ActivityLifecycleCallbacks, ComponentCallbacks {
    override fun onActivityResumed(activity: Activity) {
        currentActivity = WeakReference(activity)
        listeners.values.toList().forEach { it.onActivityAvailable(activity) }
        pendingCallbacks.values.toList().forEach { it(activity) }
    }

    override fun onActivityPaused(activity: Activity) {
        if (currentActivity?.get() === activity) currentActivity = null
        listeners.values.toList().forEach { it.onActivityPaused(activity) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity?.get() === activity) currentActivity = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        Logger.verbose("[$TAG] Configuration changed for ${sdk.applicationContext.packageName}")
    }

    override fun onLowMemory() {}

    companion object {
        const val TAG = "a0"

        var instance: ActivityTracker? = null

        private var currentActivity: WeakReference<Activity>? = null
        private val listeners = LinkedHashMap<String, ActivityCallback>()
        val pendingCallbacks = LinkedHashMap<String, (Activity) -> Unit>()

        /**
         * A listener under an existing key replaces the old one.
         */
        fun addActivityListener(key: String, callback: ActivityCallback) {
            listeners[key] = callback
        }

        /**
         * Runs now when an activity is resumed, otherwise on the next resumed activity.
         */
        fun withCurrentActivity(callback: (Activity) -> Unit) {
            val activity = currentActivity?.get()
            if (activity != null) {
                callback(activity)
            } else {
                val key = PNHelpers.uuid()
                pendingCallbacks[key] = OnNextActivity(key, callback)
            }
        }
    }
}
