/*
 * Runs the feed refresh as WorkManager work; a failed refresh returns retry, so WorkManager runs
 * it again later under its backoff policy.
 */
package core2.maz.com.core2.features.workmanager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import core2.maz.com.core2.features.feedrefresh.FeedRefresher

/**
 * Fetches the app feed again in the background (Android 12 and later; RefreshFeedService before).
 */
class RefreshFeedWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result = if (FeedRefresher.refreshAppFeed()) Result.success() else Result.retry()
}
