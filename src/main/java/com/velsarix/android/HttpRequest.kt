/*
 * Describes one HTTP request and runs each attempt on a new thread through NetworkRequestTask,
 * which reports back through the callbacks given to execute. A failed attempt comes back through
 * scheduleRetry, which raises retryCount and calls execute again after a growing delay. retryCount
 * and lastAttempt are kept across attempts, and logClosed reads them to label and time each
 * attempt.
 */
package com.velsarix.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.velsarix.android.enums.HTTPMethod
import com.velsarix.android.extensions.timeSince
import kotlinx.serialization.json.JsonElement
import java.net.URL
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.math.absoluteValue
import kotlin.math.floor

internal class HttpRequest(
    context: Context?,
    val method: HTTPMethod,
    urlString: String,
    val body: JsonElement? = null,
    parameters: Map<String, String> = mutableMapOf(),
    headers: Map<String, String> = mutableMapOf(),
    originVersion: String? = null,
) {
    // The version of a cached response is sent as its etag, so the server can answer 304.
    val headers = if (originVersion == null) headers else headers + ("If-None-Match" to originVersion)
    private val settings = context?.let { PNSettingsManager.getInstance(it) }
    var retryCount = 0
    private var lastAttempt: Date? = null
    private val tag = "x1"
    private val requestId = PNHelpers.generateId()
    val url = URL(urlString)

    fun execute(
        completion: (String, Int, String?) -> Unit,
        failure: (Throwable) -> Unit
    ) {
        // inc() returns retryCount + 1 without changing the field, so the first attempt is
        // labelled 1 and the attempt after three retries is labelled 4; only scheduleRetry changes
        // retryCount.
        val attempt = retryCount.inc()
        // Stored so that logClosed can report how long this attempt took.
        lastAttempt = Date()
        Logger.verbose("[$tag $requestId-$attempt] Opening $url")
        thread(start = true, block = NetworkRequestTask(this, completion, failure, attempt))
    }

    fun scheduleRetry(completion: (String, Int, String?) -> Unit, failure: (Throwable) -> Unit) {
        retryCount++
        // Delay grows by 200ms with each retry
        val delay = floor(0.2 * retryCount * 1000).toInt()
        Logger.debug("Re-attempting request execution after ${delay}ms. $url")
        val runnable = Runnable { execute(completion, failure) }
        // The wait happens on the main looper, and execute then starts a fresh thread, so the
        // network thread that failed is not held during the delay.
        Handler(Looper.getMainLooper()).postDelayed(runnable, delay.toLong())
    }

    companion object {
        fun logClosed(obj: HttpRequest, attempt: Int) {
            // Converts the elapsed milliseconds to seconds; a missing lastAttempt logs as 0.00s.
            val duration = (obj.lastAttempt?.timeSince(unit = TimeUnit.MILLISECONDS)?.absoluteValue?.toDouble() ?: 0.0).div(1000)
            Logger.verbose("[${obj.tag} ${obj.requestId}-$attempt] Closed (${"%.2f".format(duration)}s) ${obj.url}")
        }

    }
}
