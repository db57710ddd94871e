/*
 * Writes a debug log line only when debug logging is enabled for the tag.
 */
package com.valsafen.android.internal.util;

import android.util.Log;

public class DebugLog {
    public static void logDebug(String tag, String message) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }
}
