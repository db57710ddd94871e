/*
 * Keeps a process-wide foreground flag and a self-repeating beacon on the main looper, both in
 * static state. onStart and onStop flip the flag that AppUtils.isApplicationSentToBackground
 * reads. startVideoBeaconing stores the playing action and posts a runnable that sends a report
 * and reposts itself every minute. cancelVideoStreamingBeacon removes that runnable and sends one
 * last report with whatever action the caller stored before. Both calls lock the class, so starts
 * and stops from different threads cannot create two loops.
 */
package core2.maz.com.core2.utills;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.managers.PersistentManager;

/**
 * Follows the app process between foreground and background, and runs the video streaming
 * beacon: while a video plays, its current action, label and content url are reported once a
 * minute.
 */
public class AppLifecycleObserver implements DefaultLifecycleObserver {
    /**
     * 60 000 ms, the delay between two reports.
     */
    public static final long BEACON_INTERVAL_MILLIS = 60 * 1000;
    /**
     * Overwritten by every construction; the last context passed in is the one kept.
     */
    public static Context context;
    /** The running beacon; null while no video plays. */
    public static Runnable videoBeacon;
    /**
     * Bound to the main looper, so reports run on the main thread whichever thread starts the
     * beacon.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts true, so the app counts as in the background until the first onStart. It is volatile
     * so that readers on other threads see the latest value.
     */
    static volatile boolean isInBackground = true;

    public AppLifecycleObserver(Context context) {
        AppLifecycleObserver.context = context;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        isInBackground = false;
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        isInBackground = true;
    }

    /** Starts the beacon unless it runs already; the first report goes out at once, on the main thread. */
    public static synchronized void startVideoBeaconing() {
        // Without this guard, a second start while a loop runs would post a second, parallel loop.
        if (videoBeacon != null) return;
        // Stored before the first post, so the very first report already carries this action.
        PersistentManager.setEventAction("video_playing");
        videoBeacon = new Runnable() {
            @Override
            public void run() {
                sendBeacon();
                // Reposts this same runnable, which is the one removeCallbacks looks for on
                // cancel.
                handler.postDelayed(this, BEACON_INTERVAL_MILLIS);
            }
        };
        handler.post(videoBeacon);
    }

    /** Sends the last report (with the action the caller stored, such as "video_paused") and stops. */
    public static synchronized void cancelVideoStreamingBeacon() {
        if (videoBeacon == null) return;
        // Drops the pending repost. The field is then nulled so that the next start builds a new
        // loop.
        handler.removeCallbacks(videoBeacon);
        videoBeacon = null;
        // Sent after the loop has stopped, so this is the last report until the next start.
        sendBeacon();
    }

    private static void sendBeacon() {
        GoogleAnalyaticHandler.logEventToGA("Video Streaming Beacon", PersistentManager.getEventAction(),
                PersistentManager.getEventLabel(), PersistentManager.getContentUrl());
    }
}
