/*
 * Tracks the app's foreground activity through lifecycle callbacks registered once on the
 * Application. Until init runs, getInstance returns null. After that, each resume stores the
 * activity in a WeakReference, and a pause or destroy of that same activity clears it. Because the
 * reference is weak, the tracker never keeps a finished activity from being collected.
 */
package com.valsafen.android.internal.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import androidx.annotation.NonNull;
import java.lang.ref.WeakReference;

/**
 * Knows which activity of the app is in front, for dialogs that need one (the cast route dialog).
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static ActivityTracker instance;
    /**
     * Starts as an empty reference, so reads give null instead of the field itself ever being
     * null.
     */
    private WeakReference<Activity> lastResumed = new WeakReference<>(null);

    private ActivityTracker() {
    }

    /**
     * Starts tracking the app's activities; the first call wins.
     */
    public static synchronized ActivityTracker init(Application application) {
        if (instance == null) {
            instance = new ActivityTracker();
            // Registered only on the first call, so each callback arrives once; the Application
            // passed on later calls is ignored.
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * Null until init ran.
     */
    public static synchronized ActivityTracker getInstance() {
        return instance;
    }

    /**
     * The activity resumed last, while it is not paused; null otherwise.
     */
    public Activity getLastResumedActivity() {
        return lastResumed.get();
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        lastResumed = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // The identity check matters: if B's resume arrived before A's pause, A's pause leaves B
        // in place.
        if (lastResumed.get() == activity) lastResumed = new WeakReference<>(null);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Same identity rule as on pause.
        if (lastResumed.get() == activity) lastResumed = new WeakReference<>(null);
    }
}
