/*
 * Static helpers that share their name with the platform's notification class. Code that uses
 * both, such as MyFirebaseMessagingService, has to write android.app.NotificationManager out in
 * full. Both helpers do nothing when given a null context.
 */
package core2.maz.com.core2.features.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

/**
 * The app's handling of its own push notifications once the user acted on one.
 */
public class NotificationManager {

    public static void clearNotification(int notificationId, Context context) {
        // The id must be the one used to post the notification. A notification that is already
        // gone is a no-op for cancel.
        if (context != null) NotificationManagerCompat.from(context).cancel(notificationId);
    }

    /**
     * Closes the notification shade so the user sees the app's answer. Android 12 took this from
     * apps (it closes the shade itself when an action starts an activity), so it is sent only
     * before that.
     */
    public static void closeNotificationDrawer(Context context) {
        if (context != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }
}
