/*
 * Builds and posts download notifications for caching tasks: a progress notification with a
 * percentage bar, and a status notification once a task is no longer loading. Both are posted and
 * cancelled through NotificationChannelManager under ids stored on the task. SharedPreferences
 * persist the next notification id and the first-shown time of each progress notification, so the
 * displayed time stays fixed across progress updates.
 */
package com.valsafen.android.internal.cache.notifications;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;

import com.valsafen.android.R;
import com.valsafen.android.api.cache.CachingTask;
import com.valsafen.android.api.cache.CachingTaskStatus;

public class CachingNotificationHelper {

    /**
     * First id handed out when no counter has been stored yet.
     */
    private static final int NOTIFICATION_ID_INITIALIZER = 555;
    private static final String NEXT_NOTIFICATION_ID_KEY = "nextNotificationId";
    private static final String PROGRESS_NOTIFICATION_TIMESTAMP_PREFIX = "progressNotificationTimestamp";

    private Context context;
    private NotificationChannelManager notificationManager;
    private SharedPreferences sharedPref;

    public CachingNotificationHelper(Context context) {
        this.context = context;
        this.notificationManager = new NotificationChannelManager(context);
        this.sharedPref = context.getSharedPreferences(context.getResources().getString(R.string.cache_pref_key), Context.MODE_PRIVATE);
    }

    private Notification buildStatusNotification(CachingTask task) {

        // Only ERROR gets the error icon; every other status gets the done icon.
        int iconId = task.getStatus() == CachingTaskStatus.ERROR ? R.drawable.ic_stat_error : R.drawable.ic_stat_cloud_done;

        return new NotificationCompat.Builder(context, NotificationChannelManager.CHANNEL_ID)
                .setSmallIcon(iconId)
                .setContentTitle("Download " + describeStatus(task))
                .setOngoing(false)
                .build();
    }

    /**
     * Statuses not listed, such as LOADING, give an empty string, which leaves the title as
     * "Download ".
     */
    private String describeStatus(CachingTask task) {
        switch (task.getStatus()) {
            case DONE : return "finished";
            case EVICTED : return "stopped";
            case IDLE : return "paused";
            case ERROR : return "failed";
            default: return "";
        }
    }

    public void clearProgressNotification(CachingTask task) {
        this.notificationManager.cancelNotification(task.getProgressNotificationId());
    }

    public void clearStatusNotification(CachingTask task) {
        this.notificationManager.cancelNotification(task.getStatusNotificationId());
    }

    public Notification createProgressNotification(CachingTask task) {

        // Build progress notification
        int percentage = (int) Math.round(100 * task.getPercentageCached());
        // The key combines the prefix and the task's progress notification id; -1 means no
        // timestamp has been stored for that notification yet.
        long timeStamp = sharedPref.getLong(PROGRESS_NOTIFICATION_TIMESTAMP_PREFIX + task.getProgressNotificationId(), -1);

        if (timeStamp < 0) { // Setting initial timestamp
            timeStamp = System.currentTimeMillis();

            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putLong(PROGRESS_NOTIFICATION_TIMESTAMP_PREFIX + task.getProgressNotificationId(), timeStamp);
            editor.apply();
        }

        // The percentage is round(100 × cached fraction); for example, 0.456 gives 46. It is used
        // as both the text and the bar position out of 100. setWhen uses the stored first
        // timestamp, and setOnlyAlertOnce stops repeated updates from alerting again.
        return new NotificationCompat.Builder(context, NotificationChannelManager.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_cloud_download)
                .setContentTitle("Downloading video")
                .setContentText(percentage + "%")
                .setProgress(100, percentage, false)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setWhen(timeStamp)
                .build();
    }

    /**
     * Synchronized so that the read and increment on this instance cannot hand out the same id
     * twice; the first call returns 555, the next 556, and the counter is persisted across
     * restarts.
     */
    public synchronized int getNewNotificationId() {
        int notificationId = sharedPref.getInt(NEXT_NOTIFICATION_ID_KEY, NOTIFICATION_ID_INITIALIZER);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(NEXT_NOTIFICATION_ID_KEY, notificationId + 1);
        editor.apply();
        return notificationId;
    }

    /**
     * Posting under the same progress id replaces the previous progress notification instead of
     * adding a new one.
     */
    public void onProgress(CachingTask task) {
        final Notification notification = createProgressNotification(task);
        notificationManager.notify(task.getProgressNotificationId(), notification);
    }

    /**
     * Every status except LOADING posts under the task's status id, replacing any earlier status
     * notification.
     */
    public void onTaskStatusChange(CachingTask task) {

        if (task.getStatus() == CachingTaskStatus.LOADING) {
            // No status notification while the task is still loading
            return;
        }

        Notification notification = buildStatusNotification(task);
        notificationManager.notify(task.getStatusNotificationId(), notification);
    }
}
