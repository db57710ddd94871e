/*
 * Entry points that start each background job. On API levels above R, each builds a one-time
 * expedited WorkManager request under its own fixed unique name with the KEEP policy. On older
 * levels it hands the job to the matching service's enqueueWork instead. The two notification
 * helpers copy chosen Intent extras into WorkManager Data, because a worker receives only Data;
 * the service path passes the whole Intent.
 */
package core2.maz.com.core2.features.workmanager

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import core2.maz.com.core2.features.feedrefresh.RefreshFeedService
import core2.maz.com.core2.features.notification.NotificationEventService
import core2.maz.com.core2.features.notification.ShowPushNotificationService
import core2.maz.com.core2.service.DownloadService
import core2.maz.com.core2.service.MeterSynService
import core2.maz.com.core2.service.ValidPurchaseService

fun callRefreshFeedWorker(context: Context) {
    // Build.VERSION_CODES.R is API 30, so the WorkManager path runs on API 31 and later.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
        try {
            val workManager = WorkManager.getInstance(context)
            // When the app's expedited quota is used up, the request runs as ordinary work instead
            // of being rejected.
            val work = OneTimeWorkRequest.Builder(RefreshFeedWorker::class.java)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .build()
            // KEEP means a request is ignored while work named "1002" is still pending or running,
            // so repeated calls collapse into one refresh. Names differ per job: 1000 meter sync,
            // 1001 download, 1002 refresh, 1004 push action, 1005 notification open, 1006 purchase
            // check.
            workManager.enqueueUniqueWork(
                    "1002", ExistingWorkPolicy.KEEP, work)
        } catch (e: Exception) {
            // A scheduling exception is only printed: the job does not run and the service path is
            // not tried.
            e.printStackTrace()
        }
    } else {
        // Below API 31 the same job goes to RefreshFeedService with an Intent aimed at that
        // service.
        RefreshFeedService.enqueueWork(context, Intent(context, RefreshFeedService::class.java))
    }
}

fun callMeterSyncWorker(context: Context) {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
        try {
            val workManager = WorkManager.getInstance(context)
            val work = OneTimeWorkRequest.Builder(MeterSyncWorker::class.java)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .build()
            // Calls made while a meter sync named "1000" is pending or running are dropped.
            workManager.enqueueUniqueWork(
                    "1000", ExistingWorkPolicy.KEEP, work)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } else {
        MeterSynService.enqueueWork(context, Intent(context, MeterSynService::class.java))
    }
}

fun callValidPurchaseWorker(context: Context) {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
        try {
            val workManager = WorkManager.getInstance(context)
            val work = OneTimeWorkRequest.Builder(ValidPurchaseWorker::class.java)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .build()
            // Same single-instance rule for the purchase check under "1006".
            workManager.enqueueUniqueWork(
                    "1006", ExistingWorkPolicy.KEEP, work)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } else {
        ValidPurchaseService.enqueueWork(context, Intent(context, ValidPurchaseService::class.java))
    }
}

fun callDownloadWorker(context: Context) {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
        try {
            val workManager = WorkManager.getInstance(context)
            val work = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .build()
            // A download call made while "1001" is still queued or running is dropped, so it will
            // not see a feed change made after that run read the URLs.
            workManager.enqueueUniqueWork(
                    "1001", ExistingWorkPolicy.KEEP, work)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } else {
        DownloadService.enqueueWork(context, Intent(context, DownloadService::class.java))
    }
}

fun callPushNotificationWorker(context: Context, intent: Intent) {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
        try {
            val workManager = WorkManager.getInstance(context)

            // Only these five extras reach the worker; any other extra on the Intent is lost.
            // Missing values become 0, false or null.
            val inputData = Data.Builder()
            inputData.putInt("KEY_NOTIFICATION_ID", intent.getIntExtra("KEY_NOTIFICATION_ID", 0))
            inputData.putBoolean("KEY_IS_DISMISS_NOTIFICATION", intent.getBooleanExtra("KEY_IS_DISMISS_NOTIFICATION", false))
            inputData.putString("articleId", intent.getStringExtra("articleId"))
            inputData.putString("title", intent.getStringExtra("title"))
            inputData.putString("notification_msg", intent.getStringExtra("notification_msg"))

            val workRequest = OneTimeWorkRequest.Builder(ShowPushNotificationWorker::class.java)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            workRequest.setInputData(inputData.build())
            // Under KEEP a second action while "1004" is pending is dropped with its input, e.g.
            // two quick save taps on different notifications give only the first save.
            workManager.enqueueUniqueWork(
                    "1004", ExistingWorkPolicy.KEEP, workRequest.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } else {
        // The old path reuses the caller's Intent with all its extras, aimed at the service with
        // setClass.
        intent.setClass(context, ShowPushNotificationService::class.java)
        ShowPushNotificationService.enqueueWork(context, intent)
    }
}

fun callNotificationEventWorker(context: Context, intent: Intent) {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
        try {
            val workManager = WorkManager.getInstance(context)
            val inputData = Data.Builder()
            // Only the message and link URL are passed; NotificationEventWorker reads these same
            // two keys.
            inputData.putString("notification_msg", intent.getStringExtra("notification_msg"))
            inputData.putString("l_url", intent.getStringExtra("l_url"))
            val notificationEventWorker = OneTimeWorkRequest.Builder(NotificationEventWorker::class.java)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            notificationEventWorker.setInputData(inputData.build())
            // A second notification opened while "1005" is still pending is dropped, so its event
            // is not logged and its screen is not started.
            workManager.enqueueUniqueWork(
                    "1005", ExistingWorkPolicy.KEEP, notificationEventWorker.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } else {
        // Older levels send the whole Intent, aimed at NotificationEventService, with all its
        // extras.
        intent.setClass(context, NotificationEventService::class.java)
        NotificationEventService.enqueueWork(context, intent)
    }
}
