/*
 * Shows the splash layout, starts the policy request on a worker thread and polls on the main
 * thread until the cached feed appears. When the feed is there, it hands off to the next screen
 * and finishes. The poll runnable and the worker share nothing but the feed cache. The poll keeps
 * its own elapsed count and gives up after the timeout.
 */
package core2.maz.com.core2.ui.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import core2.maz.com.core2.R
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.PersistentManager

/**
 * The launcher: fetches the policy and the feed off the main thread, then opens onboarding (first
 * run with onboarding in the feed) or the main screen. A failed fetch without a stored feed ends
 * in RetryActivity (TvodApiManager starts it).
 */
class SplashActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * The sum of scheduled poll delays, not wall-clock time.
     */
    private var waitedMs = 0L

    private val checkFeed = object : Runnable {
        override fun run() {
            when {
                CachingManager.getAppFeed() != null -> launchNext()
                // With 300 ms steps and a 30 000 ms limit, waitedMs reaches 30 000 after 100
                // reschedules. The check therefore runs 101 times before the retry screen opens.
                waitedMs >= FEED_TIMEOUT_MS -> openRetry()
                else -> {
                    waitedMs += POLL_MS
                    handler.postDelayed(this, POLL_MS)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        Thread {
            try {
                TvodApiManager.getSignatureTvod(false, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
        handler.post(checkFeed)
    }

    private fun launchNext() {
        val onboarding = CachingManager.getAppFeed()?.onboardingMetadata != null && !PersistentManager.isOnBoardingFlowShown()
        val next = Intent(this, if (onboarding) OnBoardingReactActivity::class.java else MainActivity::class.java)
        // Whatever extras launched the splash are passed on unchanged to the next screen.
        intent?.extras?.let { next.putExtras(it) }
        startActivity(next)
        finish()
    }

    private fun openRetry() {
        startActivity(Intent(this, RetryActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        // Stops the polling if the activity is destroyed before the feed arrives, so no screen is
        // launched from a finished activity.
        handler.removeCallbacks(checkFeed)
        super.onDestroy()
    }

    companion object {
        private const val POLL_MS = 300L
        private const val FEED_TIMEOUT_MS = 30_000L
    }
}
