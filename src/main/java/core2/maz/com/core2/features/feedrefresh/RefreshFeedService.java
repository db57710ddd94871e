/*
 * A JobIntentService whose background work runs FeedRefresher.refreshAppFeed for each queued
 * intent. The intent's contents are not read, and all its work is queued under the fixed JOB_ID.
 */
package core2.maz.com.core2.features.feedrefresh;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

/**
 * The feed refresh on Android 11 and older (RefreshFeedWorker's twin).
 */
public class RefreshFeedService extends JobIntentService {
    static final int JOB_ID = 1002;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, RefreshFeedService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        FeedRefresher.refreshAppFeed();
    }
}
