/*
 * Handles actions pressed on a push notification. A dismiss action only clears the notification.
 * Any other action clears it and, when an articleId is given, tries to save that article for the
 * user. Saving is refused with a toast when the content is locked, or when the user is not
 * authenticated and saving before sign-up is not allowed. All exceptions are caught, and the work
 * always reports success.
 */
package core2.maz.com.core2.features.workmanager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import androidx.work.Worker
import androidx.work.WorkerParameters
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.mazapiclient.ApiManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.notification.NotificationManager
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.isItemFreeToWatch
import core2.maz.com.core2.utills.isTvodItemPurchased

class ShowPushNotificationWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        try {
            val intent =  inputData
            var isLocked = false
            var isPreSignupAllowed = true
            // Missing keys fall back to id 0 and to a non-dismiss action.
            val notificationId: Int = intent.getInt("KEY_NOTIFICATION_ID", 0)
            val isDismissNotification: Boolean = intent.getBoolean("KEY_IS_DISMISS_NOTIFICATION", false)
            if (isDismissNotification) {

                NotificationManager.clearNotification(notificationId, applicationContext)
            } else {

                val articleId: String?= intent.getString("articleId")
                val title: String? =intent.getString("title")
                val message: String? = intent.getString("notification_msg")
                // The notification is cleared before the articleId check, so an action without an
                // article id just removes it.
                NotificationManager.clearNotification(notificationId, applicationContext)
                if (!TextUtils.isEmpty(articleId)) {
                    GoogleAnalyaticHandler.logEventToGA("Notifications", "Notification Save", "$message | ", "")
                    // The non-TVOD lock check uses the article's parent from AppFeedManager, not
                    // the item itself.
                    val article = AppFeedManager.getParent(articleId)
                    if (AppConstants.isTvodApp()) {
                        val item = AppFeedManager.getItem(articleId)
                        // A TVOD item counts as locked only when it has an access bundle, is not
                        // free to watch and that bundle is not purchased; an item without access
                        // data stays unlocked.
                        if (item.menuAccess != null && item.menuAccess.menuAccessBundleModel != null && !isItemFreeToWatch(item) && !isTvodItemPurchased(item.menuAccess.menuAccessBundleModel)) {
                            isLocked = true
                        }
                    } else {
                        if (article != null && PurchaseHelper.getInstance().isLocked(article)) {
                            isLocked = true
                        }
                    }

                    // With no login metadata or no first-save settings, saving before sign-up
                    // stays allowed. If isAllowSkip is null, the !! throws and the outer catch
                    // ends the work with nothing saved.
                    if (CachingManager.getLoginUiMetaData() != null && CachingManager.getLoginUiMetaData()?.firstSaveResponseModel != null) {
                        isPreSignupAllowed = CachingManager.getLoginUiMetaData()?.firstSaveResponseModel?.isAllowSkip!!
                    }

                    if (!isLocked) {
                        // Unlocked content is saved when the user is authenticated or skipping
                        // sign-up is allowed; e.g. a guest with isAllowSkip false gets the login
                        // toast instead.
                        if (PersistentManager.isUserAuthenticationDone() || isPreSignupAllowed) {
                            // The non-empty check above means articleId is not null here. The
                            // saved-articles list is fetched again right after the save request.
                            ApiManager.callSaveArticleApi(articleId!!)
                            ApiManager.getSaveArticlesFromServer(null, null)
                        } else {
                            // Toast must be shown from a thread with a Looper, and doWork runs on
                            // a background thread, so the toast is posted to the main looper.
                            Handler(Looper.getMainLooper()).post {
                                Toast.makeText(applicationContext,R.string.text_save_article_login, Toast.LENGTH_SHORT).show()
                            }
                            NotificationManager.closeNotificationDrawer(applicationContext)
                        }
                    } else {
                        Handler(Looper.getMainLooper()).post {
                            Toast.makeText(applicationContext,R.string.feed_locked_save_msg, Toast.LENGTH_SHORT).show()
                        }
                        NotificationManager.closeNotificationDrawer(applicationContext)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, including the !! above, is only printed, and the work still ends in
            // success.
            e.printStackTrace()
        }
        return Result.success()
    }


}
