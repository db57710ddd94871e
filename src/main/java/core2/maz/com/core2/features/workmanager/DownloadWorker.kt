/*
 * Downloads the saved-tab icon and saved-fill icon images into local files in the background, but
 * only while the device is online and a cached app feed exists. Each icon is handled on its own.
 * The URL last handled is kept in PersistentManager and compared with the feed's current URL, so
 * an icon is fetched again only when that URL changes. The new URL is stored before the download
 * starts and is cleared if the download throws, so the next run tries again.
 */
package core2.maz.com.core2.features.workmanager

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.mazapiclient.ApiManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppUtils

class DownloadWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        // If the device is offline or no feed is cached, nothing is downloaded and the work still
        // reports success.
        if (AppUtils.isInternetAvailableOnDevice() && CachingManager.getAppFeed() != null) {

            // Download again when nothing is stored yet or the stored URL differs from the feed's
            // URL, ignoring case; matching URLs skip the fetch. The isEmpty check comes first and
            // short-circuits, so a null stored path never reaches equals.
            if (TextUtils.isEmpty(PersistentManager.getSavedImagePath()) || !PersistentManager.getSavedImagePath().equals(CachingManager.getAppFeed()?.savedIconUrl, ignoreCase = true)) {
                // The URL is recorded before the download so a success needs no extra write; the
                // catch below undoes this on failure.
                PersistentManager.setSavedImagePath(CachingManager.getAppFeed()?.savedIconUrl)
                // The tab_icon_size resource text is added to the feed URL through appendTextInUrl
                // to form the URL that is fetched.
                val iconUrl: String? = CachingManager.appendTextInUrl(CachingManager.getAppFeed()?.savedIconUrl, applicationContext.resources.getString(R.string.tab_icon_size))

                try {
                    FileManager.getImagePath(ApiManager.getBitmap(iconUrl), "saved.png", "saved_images");

                    // The subscription logo is inside the same try, so if it fails the saved-icon
                    // path is cleared too and both images are fetched again on the next run.
                    if (CachingManager.getSubscriptionUiMetaData() != null && CachingManager.getSubscriptionUiMetaData()?.loginHeader != null) {
                        FileManager.getImagePath(ApiManager.getBitmap(CachingManager.getSubscriptionUiMetaData()?.headerImageUrl), "subscriptionLogo.png", "saved_images");
                    }
                    Log.e(javaClass.simpleName, "Saved Images download completely")
                } catch (e: Exception) {
                    // An empty stored path makes the isEmpty test above true next time, which
                    // forces a retry.
                    PersistentManager.setSavedImagePath("")
                    Log.e(javaClass.simpleName, "Exception e : " + e.stackTrace)
                }
            }

            // Same compare, store, download and reset cycle for the fill icon, run whatever the
            // first block's outcome was.
            if (TextUtils.isEmpty(PersistentManager.getSavedFillImagePath()) || !PersistentManager.getSavedFillImagePath().equals(CachingManager.getAppFeed()?.savedFillIconUrl, ignoreCase = true)) {
                PersistentManager.setSavedFillImagePath(CachingManager.getAppFeed()?.savedFillIconUrl)
                val fillIconUrl: String? = CachingManager.appendTextInUrl(CachingManager.getAppFeed()?.savedFillIconUrl, applicationContext.resources.getString(R.string.tab_icon_size))

                try {
                    FileManager.getImagePath(ApiManager.getBitmap(fillIconUrl), "saved_filled.png", "saved_filled_images");
                    Log.e(javaClass.simpleName, "Saved Fill Images donwload completeley")
                } catch (e: Exception) {
                    PersistentManager.setSavedFillImagePath("")
                    Log.e(javaClass.simpleName, "Exception e : " + e.stackTrace)

                }
            }

        }
        // Success is returned even after a caught failure, so WorkManager does not retry; the
        // retry only happens when the work is enqueued again.
        return Result.success()
    }

}
