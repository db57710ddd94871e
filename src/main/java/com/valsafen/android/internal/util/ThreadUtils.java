/*
 * Moves work onto the main thread. The static methods share one main-looper handler. Each instance
 * from createMainThreadUtil owns its own handler, so it can later drop only its own posts.
 */
package com.valsafen.android.internal.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Handler handler;

    private ThreadUtils(Handler handler) {
        this.handler = handler;
    }

    public static ThreadUtils createMainThreadUtil() {
        return new ThreadUtils(new Handler(Looper.getMainLooper()));
    }

    public static void postToMainThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void runOrPostToMainThread(Runnable runnable) {
        // On the main thread the runnable runs now, ahead of anything already posted. From any
        // other thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread");
        }
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMs) {
        handler.postDelayed(runnable, delayMs);
    }

    /**
     * Drops what this instance posted and has not run yet.
     */
    public void clearCallbacksAndMessages() {
        // The null token matches every entry of this instance's handler. Posts made through MAIN
        // by the static methods are untouched.
        handler.removeCallbacksAndMessages(null);
    }
}
