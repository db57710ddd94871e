package core2.maz.com.core2.features.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core2.maz.com.core2.features.workmanager.WorkerHelperKt;

/**
 * Receives the Save and Dismiss actions of the app's push notifications and hands them to the
 * push-action job; a tap on the notification itself starts NotificationTapActivity.
 */
public class NotificationActionReceiver extends BroadcastReceiver {
    static final String ACTION_OPEN = "core2.maz.com.core2.NOTIFICATION_OPEN";
    static final String ACTION_SAVE = "core2.maz.com.core2.NOTIFICATION_SAVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_SAVE.equals(intent.getAction())) {
            WorkerHelperKt.callPushNotificationWorker(context, intent);
        }
    }
}
