/*
 * Runs as a JobIntentService job. It needs both a connection and a cached feed. For each tab icon,
 * it compares the feed's URL with the one recorded in PersistentManager and downloads the icon at
 * the tab size only when they differ. The URL is recorded before the download and cleared if
 * anything throws, so a failed icon is fetched again on the next run.
 */
package core2.maz.com.core2.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Downloads the feed's saved and saved-filled tab icons on Android 11 and older (DownloadWorker's
 * twin), each only when its URL changed.
 */
public class DownloadService extends JobIntentService {
    /**
     * Each JobIntentService class needs its own stable job id; this one uses 1001, while
     * MeterSynService uses 1000 and ValidPurchaseService uses 1006.
     */
    static final int JOB_ID = 1001;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, DownloadService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Feed feed = CachingManager.getAppFeed();
        if (!AppUtils.isInternetAvailableOnDevice() || feed == null) return;
        // The size string from resources is appended to each icon URL by
        // CachingManager.appendTextInUrl, so the server is asked for the tab-sized image.
        String size = getString(R.string.tab_icon_size);
        String saved = feed.getSavedIconUrl();
        // The comparison ignores case, so a feed URL that differs only in letter case does not
        // trigger a download.
        if (TextUtils.isEmpty(PersistentManager.getSavedImagePath()) || !PersistentManager.getSavedImagePath().equalsIgnoreCase(saved)) {
            PersistentManager.setSavedImagePath(saved);
            try {
                FileManager.getImagePath(ApiManager.getBitmap(CachingManager.appendTextInUrl(saved, size)), "saved.png", "saved_images");
            } catch (Exception e) {
                // Clearing the recorded URL makes the empty check true next time, so the download
                // is retried.
                PersistentManager.setSavedImagePath("");
                Log.e("DownloadService", "saved icon", e);
            }
        }
        String filled = feed.getSavedFillIconUrl();
        // Same pattern for the filled icon, tracked under its own key, file name and folder, so
        // one icon failing does not block the other.
        if (TextUtils.isEmpty(PersistentManager.getSavedFillImagePath()) || !PersistentManager.getSavedFillImagePath().equalsIgnoreCase(filled)) {
            PersistentManager.setSavedFillImagePath(filled);
            try {
                FileManager.getImagePath(ApiManager.getBitmap(CachingManager.appendTextInUrl(filled, size)), "saved_filled.png", "saved_filled_images");
            } catch (Exception e) {
                PersistentManager.setSavedFillImagePath("");
                Log.e("DownloadService", "saved filled icon", e);
            }
        }
    }
}
