/*
 * One shared Logger, reached through instance or the companion shortcuts, filters each message by
 * level and forwards it to android.util.Log. The threshold starts at WARN and is mutable, so a new
 * level takes effect on the very next call.
 */
package com.velsarix.android

import android.util.Log
import com.velsarix.android.enums.PNLogLevel

/**
 * The SDK's log: writes to logcat under one tag, dropping messages below logLevel.
 */
class Logger private constructor() {
    var logLevel: PNLogLevel = PNLogLevel.WARN

    /**
     * Compares enum ordinals. With logLevel WARN (3), DEBUG (1) is dropped and ERROR (4) is kept.
     * NONE itself never logs, so setting logLevel to NONE silences everything.
     */
    fun loggingLevelEnabled(level: PNLogLevel): Boolean =
        level != PNLogLevel.NONE && level.ordinal >= logLevel.ordinal

    fun verbose(message: String) = log(PNLogLevel.VERBOSE, message)
    fun debug(message: String) = log(PNLogLevel.DEBUG, message)
    fun info(message: String) = log(PNLogLevel.INFO, message)
    fun warn(message: String) = log(PNLogLevel.WARN, message)
    fun error(message: String) = log(PNLogLevel.ERROR, message)
    fun critical(message: String) = log(PNLogLevel.CRITICAL, message)

    private fun log(level: PNLogLevel, message: String) {
        if (!loggingLevelEnabled(level)) return
        // ERROR and CRITICAL both fall to the else branch and go to Log.e; NONE never reaches this
        // point.
        when (level) {
            PNLogLevel.VERBOSE -> Log.v(TAG, message)
            PNLogLevel.DEBUG -> Log.d(TAG, message)
            PNLogLevel.INFO -> Log.i(TAG, message)
            PNLogLevel.WARN -> Log.w(TAG, message)
            else -> Log.e(TAG, message)
        }
    }

    companion object {
        private const val TAG = "PushSDK"

        @JvmStatic
        val instance = Logger()

        fun verbose(message: String) = instance.verbose(message)
        fun debug(message: String) = instance.debug(message)
        fun warn(message: String) = instance.warn(message)
        fun error(message: String) = instance.error(message)
        fun critical(message: String) = instance.critical(message)
    }
}
