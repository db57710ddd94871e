package core2.maz.com.core2.features.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core2.maz.com.core2.features.workmanager.WorkerHelperKt;

/**
 * Receives the actions of the app's push notifications: Save and Dismiss go to the push-action job,
 * an open to the notification-open job (a tap on the notification itself starts NotificationTapActivity).
 */
public class NotificationActionReceiver extends BroadcastReceiver {
    static final String ACTION_OPEN = "core2.maz.com.core2.NOTIFICATION_OPEN";
    static final String ACTION_SAVE = "core2.maz.com.core2.NOTIFICATION_SAVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_OPEN.equals(intent.getAction())) {
            WorkerHelperKt.callNotificationEventWorker(context, intent);
        } else if (ACTION_SAVE.equals(intent.getAction())) {
            WorkerHelperKt.callPushNotificationWorker(context, intent);
        }
    }
}
