/*
 * Gives the current wall-clock time in epoch milliseconds.
 */
package com.velsarix.android.util;

import android.os.Build;

import java.time.Instant;
import java.util.Date;

public abstract class TimeUtil {
    public static final long currentTime() {
        long now;

        // Instant exists only from API 26, so older devices fall back to Date for the same
        // millisecond value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            now = Instant.now().toEpochMilli();
        } else {
            now = new Date().getTime();
        }

        return now;
    }
}
