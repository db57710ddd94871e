/*
 * Handles the opening of a push notification. It reads the message and link URL from the work
 * input and logs a Notifications/Notification Open analytics event. It then resets the stored item
 * payload and marks the app as launched from a notification. Next it starts SplashActivity with
 * both values as extras. Last, it broadcasts close_pip locally so any open picture-in-picture view
 * closes.
 */
package core2.maz.com.core2.features.workmanager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.SplashActivity

class NotificationEventWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        val bundle: Bundle
        var msgString: String? = ""
        var payloadURL: String? = ""
        if (inputData != null) {
            val context: Context = applicationContext
            bundle = Bundle()
            // Input keys are copied under the same names, so SplashActivity reads notification_msg
            // and l_url exactly as callNotificationEventWorker stored them.
            bundle.putString("notification_msg",inputData.getString("notification_msg"))

            bundle.putString("l_url",inputData.getString("l_url"))

            // Google analytics call
            msgString = inputData.getString("notification_msg")
            payloadURL = inputData.getString("l_url")
            // The label joins both values with " | ", e.g. message "Sale" and URL "x/y" give "Sale
            // | x/y"; a missing value appears as "null".
            GoogleAnalyaticHandler.logEventToGA("Notifications", "Notification Open", "$msgString | $payloadURL", payloadURL)

            // reset before launching notification
            PersistentManager.setItemPayLoadObject(null)
            // Both flags are set before startActivity, so the activity sees the cleared payload
            // and the notification-launch flag when it starts.
            PersistentManager.setIsAppLauchedFromNotification(true)
            val intent = Intent(context, SplashActivity::class.java)
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            intent.putExtras(bundle)
            context.startActivity(intent)

            // close_pip broadcast closes the Picture-in-picture mode, if app is running in PIP mode.
            val closeIntent = Intent("close_pip")
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(closeIntent)
        }
        return Result.success()
    }


}
