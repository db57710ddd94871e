/*
 * Work is queued under the fixed JOB_ID. It reads the message and link extras that the open intent
 * carries and passes them on to SplashActivity under the same keys.
 */
package core2.maz.com.core2.features.notification;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.SplashActivity;

/**
 * A tapped notification on Android 11 and older (NotificationEventWorker's twin): logs the tap,
 * opens the app with the notification's message and link, and closes picture-in-picture.
 */
public class NotificationEventService extends JobIntentService {
    static final int JOB_ID = 1005;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, NotificationEventService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String msg = intent.getStringExtra("notification_msg");
        String url = intent.getStringExtra("l_url");
        // Java string joining writes a missing extra as "null", so the label can read, for
        // example, "Hello | null".
        GoogleAnalyaticHandler.logEventToGA("Notifications", "Notification Open", msg + " | " + url, url);
        // Any stored item payload is cleared before the launch is flagged as coming from a
        // notification.
        PersistentManager.setItemPayLoadObject(null);
        PersistentManager.setIsAppLauchedFromNotification(true);
        Intent launch = new Intent(this, SplashActivity.class);
        // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        launch.putExtra("notification_msg", msg);
        launch.putExtra("l_url", url);
        startActivity(launch);
        // LocalBroadcastManager delivers only to receivers in this process that are registered for
        // "close_pip".
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("close_pip"));
    }
}
