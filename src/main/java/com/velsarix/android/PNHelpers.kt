/*
 * Stateless apart from a lazily built main-thread Handler. Only two members touch Firebase:
 * create, which checks that the class exists, and requestPushToken, which reports failures through
 * its callback. The size helpers read display metrics.
 */
package com.velsarix.android

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.messaging.FirebaseMessaging
import com.velsarix.android.models.FrequencyCapWithOccurrenceLimit
import java.util.UUID

/**
 * Small helpers shared by the SDK: ids, units, threads, locale and the FCM token.
 */
internal object PNHelpers {
    /**
     * Built on first use, by runOnMainThread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Throws when the Firebase messaging library is not on the class path.
     */
    fun create(): PNHelpers {
        Class.forName("com.google.firebase.messaging.FirebaseMessaging")
        return this
    }

    fun describe(cap: FrequencyCapWithOccurrenceLimit): String =
        "${cap.occurrences} per ${cap.intervalSeconds}s (${cap.displayMetric.name.lowercase()})"

    /**
     * Uses system resources, not an app context: 16 dp at density 2.75 gives 44.0.
     */
    fun dpToPx(dp: Int): Number = dp * Resources.getSystem().displayMetrics.density

    fun getDp(dp: Int): Float = dpToPx(dp).toFloat()

    fun getScreenSize(context: Context): Rect {
        val metrics = context.resources.displayMetrics
        return Rect(0, 0, metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * Takes the first 8 characters of a random UUID, which is its first hex group with no dash.
     */
    fun generateId(): String = uuid().substring(0, 8)

    fun generateKey(): String = "PNTimer-${uuid()}"

    fun uuid(): String = UUID.randomUUID().toString()

    /**
     * RELEASE_OR_PREVIEW_DISPLAY exists only from API 33, hence the fallback to RELEASE.
     */
    fun getOsVersion(): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Build.VERSION.RELEASE_OR_PREVIEW_DISPLAY else Build.VERSION.RELEASE

    fun isAppInForeground(context: Context): Boolean =
        ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    /**
     * Only the first locale of the configured list is used, as a BCP 47 tag such as en-US.
     */
    fun locale(context: Context): String = context.resources.configuration.locales[0].toLanguageTag()

    /**
     * Asks FCM for the registration token; a missing or unconfigured Firebase reports its error.
     */
    fun requestPushToken(completion: (token: String?, error: Throwable?) -> Unit) {
        try {
            // The listener may run after this method returns, so completion can arrive
            // asynchronously; a failed task without an exception still gets a generic error.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful) completion(task.result, null)
                else completion(null, task.exception ?: Exception("Token request failed"))
            }
        } catch (t: Throwable) {
            completion(null, t)
        }
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}
