/*
 * Drives CachingNotificationHelper with a CachingTask whose status and cached fraction are read
 * from the test's fields at call time. It then inspects the posted notifications through
 * Robolectric's ShadowNotificationManager. Progress goes to one notification id and the outcome to
 * another: while loading, only the progress one exists, and after an error only the outcome one
 * remains.
 */
package com.valsafen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.valsafen.android.api.cache.CachingTask;
import com.valsafen.android.api.cache.CachingTaskStatus;
import com.valsafen.android.internal.cache.notifications.CachingNotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CachingNotificationTest {
    /**
     * These are mutable fields rather than locals, so the anonymous task, built once, sees the
     * status change made later in the test.
     */
    private CachingTaskStatus status = CachingTaskStatus.LOADING;
    private double cached = 0.42;

    @Test
    public void downloadShowsProgressThenItsOutcome() {
        Application app = RuntimeEnvironment.getApplication();
        CachingNotificationHelper helper = new CachingNotificationHelper(app);
        int progressId = helper.getNewNotificationId();
        int statusId = helper.getNewNotificationId();
        // A fresh helper hands out consecutive ids starting at 555.
        assertEquals(555, progressId);
        assertEquals(556, statusId);
        CachingTask task = new CachingTask() {
            @Override public CachingTaskStatus getStatus() { return status; }
            @Override public double getPercentageCached() { return cached; }
            @Override public int getProgressNotificationId() { return progressId; }
            @Override public int getStatusNotificationId() { return statusId; }
        };
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        helper.onProgress(task);
        helper.onTaskStatusChange(task);
        Notification progress = notifications.getNotification(progressId);
        // The fraction 0.42 becomes 42, both in the text and as the progress value.
        assertEquals("42%", progress.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(42, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        // A status change while the task is still loading posts nothing under the status id.
        assertNull(notifications.getNotification(statusId));

        status = CachingTaskStatus.ERROR;
        helper.onTaskStatusChange(task);
        helper.clearProgressNotification(task);
        Notification outcome = notifications.getNotification(statusId);
        assertEquals("Download failed", outcome.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.ic_stat_error, outcome.getSmallIcon().getResId());
        // getNotification returns null for an id that was cancelled or never posted.
        assertNull(notifications.getNotification(progressId));
    }
}
