/*
 * Posts and cancels notifications on any Android version: below API 26 (O) it uses
 * NotificationManagerCompat; otherwise it uses the platform NotificationManager after registering
 * the downloader channel. Each method checks the SDK version again to pick the same manager the
 * constructor set up.
 */
package com.valsafen.android.internal.cache.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

public class NotificationChannelManager {

    /**
     * Notifications built in CachingNotificationHelper use this id; on O and later they need the
     * channel registered in the constructor.
     */
    static final String CHANNEL_ID = "valsafen_mediadownloader";
    private static final String CHANNEL_NAME = "Media downloader";
    private static final String CHANNEL_DESCRIPTION = "Downloads media to make it available for offline playback";

    /**
     * Exactly one of these two managers is set, depending on the SDK version at construction.
     */
    private NotificationManager notificationManager;
    private NotificationManagerCompat notificationManagerCompat;

    NotificationChannelManager(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.notificationManagerCompat = NotificationManagerCompat.from(context);
        } else {
            this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(CHANNEL_DESCRIPTION);

            // Register the channel with the system
            notificationManager.createNotificationChannel(channel);
        }
    }

    void cancelNotification(int id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationManagerCompat.cancel(id);
        } else {
            notificationManager.cancel(id);
        }
    }

    public void notify(int id, Notification notification) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationManagerCompat.notify(id, notification);
        } else {
            notificationManager.notify(id, notification);
        }
    }
}
