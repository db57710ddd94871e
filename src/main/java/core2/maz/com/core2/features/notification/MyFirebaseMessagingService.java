/*
 * Sends each incoming push either on to the push SDK's own handling or to showNotification, which
 * builds the app's notification from the message's data map. showNotification picks the text,
 * title, link and article id from a few alternative keys and makes a notification id from the
 * clock. It then builds one activity intent for the tap and, for an article, two broadcast intents
 * for Dismiss and Save. When the device refreshes the push token, the token is passed to the push
 * SDK, stored, and reported to the backend.
 */
package core2.maz.com.core2.features.notification;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.velsarix.android.models.PNNotification;
import com.velsarix.android.services.PNMessagingService;

import java.util.Map;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.GenericUtilsKt;

/**
 * Push messages (FCM, and OneSignal's through OneSignalNotificationService) shown as the app's own
 * notification: the tap opens the app at the message's link; a message about an article also
 * offers to save it. The push SDK's own messages go on to its service, which this one extends.
 */
public class MyFirebaseMessagingService extends PNMessagingService {
    /**
     * Channel for every notification built here; on Android 8 and later it is created the first
     * time a notification is shown.
     */
    static final String CHANNEL_ID = "push_channel";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        // Payloads the push SDK recognises as its own take the parent's path; every other
        // message's data map goes to showNotification.
        if (PNNotification.Factory.isPNNotificationPayload(message)) super.onMessageReceived(message);
        else showNotification(this, message.getData());
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // The parent gets the new token first, then it is stored, then the backend call is made.
        super.onNewToken(token);
        PersistentManager.setDeviceToken(token);
        ApiManager.makePushNotificationApiCall(null); // the signed-in user's push settings, under their log-in token
    }

    /**
     * Returns the value of the first key, in the order given, whose value is neither null nor
     * empty; with {"message": "", "alert": "Hi"} the keys notification_msg, message, alert give
     * "Hi". Returns null when none has text.
     */
    private static String first(Map<String, String> data, String... keys) {
        for (String key : keys) {
            String value = data.get(key);
            if (!TextUtils.isEmpty(value)) return value;
        }
        return null;
    }

    /**
     * Static so other push paths can reuse it with their own Context; a null context, null or
     * empty data, or data with no message text shows nothing.
     */
    public static void showNotification(Context context, Map<String, String> data) {
        if (context == null || data == null || data.isEmpty()) return;
        String message = first(data, "notification_msg", "message", "alert", "body");
        if (message == null) return;
        String title = first(data, "title");
        String url = first(data, "l_url", "url");
        String articleId = first(data, "articleId", "identifier");
        // Masking with 0x7fffffff keeps the low 31 bits of the current millisecond, so the id is
        // never negative; two messages in the same millisecond get the same id, and the later one
        // replaces the earlier.
        int notificationId = (int) (System.currentTimeMillis() & 0x7fffffff);

        android.app.NotificationManager system = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel requires API 26, and it is created only if it is missing, so it keeps
        // whatever the user has since changed on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && system != null && system.getNotificationChannel(CHANNEL_ID) == null) {
            system.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name),
                    android.app.NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Built like the action intents so it carries the same extras, then retargeted to the
        // activity; the tap therefore starts an activity instead of sending a broadcast.
        Intent open = actionIntent(context, NotificationActionReceiver.ACTION_OPEN, notificationId, message, title, articleId);
        open.setClass(context, NotificationTapActivity.class);
        open.putExtra("l_url", url);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, notificationId * 3, open,
                        GenericUtilsKt.getFlagForPendingIntents(PendingIntent.FLAG_UPDATE_CURRENT)));
        // Dismiss and Save exist only for messages naming an article. Both use ACTION_SAVE, and
        // the dismiss extra tells them apart. Dismiss is added first, so it is actions[0] and Save
        // is actions[1].
        if (!TextUtils.isEmpty(articleId)) {
            Intent save = actionIntent(context, NotificationActionReceiver.ACTION_SAVE, notificationId, message, title, articleId);
            Intent dismiss = actionIntent(context, NotificationActionReceiver.ACTION_SAVE, notificationId, message, title, articleId);
            dismiss.putExtra("KEY_IS_DISMISS_NOTIFICATION", true);
            builder.addAction(0, context.getString(R.string.kDismiss), broadcast(context, notificationId * 3 + 1, dismiss));
            builder.addAction(0, context.getString(R.string.KISFavouriteLabel), broadcast(context, notificationId * 3 + 2, save));
        }
        try {
            NotificationManagerCompat.from(context).notify(notificationId, builder.build());
        } catch (SecurityException e) {
            // Notifications are not allowed (POST_NOTIFICATIONS refused): nothing is shown.
        }
    }

    /**
     * Every intent carries the notification id, text, title and article id, so the one handling it
     * has what the notification showed.
     */
    private static Intent actionIntent(Context context, String action, int notificationId, String message, String title, String articleId) {
        Intent intent = new Intent(context, NotificationActionReceiver.class).setAction(action);
        intent.putExtra("KEY_NOTIFICATION_ID", notificationId);
        intent.putExtra("notification_msg", message);
        intent.putExtra("title", title);
        intent.putExtra("articleId", articleId);
        return intent;
    }

    /**
     * The same flag helper as the tap's pending intent, applied to a broadcast.
     */
    private static PendingIntent broadcast(Context context, int requestCode, Intent intent) {
        return PendingIntent.getBroadcast(context, requestCode, intent,
                GenericUtilsKt.getFlagForPendingIntents(PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
