/*
 * Handles the buttons of a push notification in a background job. A dismiss tap only clears the
 * notification. A save tap also clears it and, when the intent carries an article id, decides
 * whether that article may be saved. TVOD apps judge the item's own access bundle, and other apps
 * judge the purchase state of its parent menu. Unlocked articles are saved through the API and the
 * saved list is fetched again, unless login is required first; locked or blocked saves show a
 * toast and close the notification drawer.
 */
package core2.maz.com.core2.features.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.JobIntentService;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.GenericUtilsKt;

public class ShowPushNotificationService extends JobIntentService {
    /**
     * Fixed job id passed to JobIntentService; work enqueued under this id is handled by this
     * service class.
     */
    static final int JOB_ID = 1004;

    /**
     * Entry point for callers: it queues the intent so that onHandleWork runs later on a
     * background thread.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ShowPushNotificationService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            // 0 means the article may be saved and 1 means it is locked; it stays 0 when there is
            // no access data to check.
            int isLocked = 0;
            int notificationId = intent.getIntExtra("KEY_NOTIFICATION_ID", 0);
            boolean isDismissTapped = intent.getBooleanExtra("KEY_IS_DISMISS_NOTIFICATION", false);

            if (isDismissTapped) {
                NotificationManager.clearNotification(notificationId, this);
            } else {
                String articleId = intent.getStringExtra("articleId");
                String title = intent.getStringExtra("title");
                String notificationMsg = intent.getStringExtra("notification_msg");


                NotificationManager.clearNotification(notificationId, this);
                // Without an article id the tap only clears the notification, and nothing is
                // logged, saved or shown.
                if (!TextUtils.isEmpty(articleId)) {

                    GoogleAnalyaticHandler.logEventToGA("Notifications", "Notification Save", notificationMsg + " | ", "");

                    Menu item = AppFeedManager.getParent(articleId);

                    // In TVOD apps an item is locked only when it has an access bundle, is not
                    // free to watch and that bundle is not purchased; an item with no bundle stays
                    // unlocked.
                    if(AppConstants.isTvodApp()){
                        Menu selectedMenu = AppFeedManager.getItem(articleId);
                        if(selectedMenu.getMenuAccess() != null && selectedMenu.getMenuAccess().getMenuAccessBundleModel() != null){
                            if(!GenericUtilsKt.isItemFreeToWatch(selectedMenu) && !GenericUtilsKt.isTvodItemPurchased(selectedMenu.getMenuAccess().getMenuAccessBundleModel())){
                                isLocked = 1;
                            }
                        }
                    }else {
                        if (item != null && PurchaseHelper.getInstance().isLocked(item)) {
                            isLocked = 1;
                        }
                    }
                    // Skipping login is allowed by default, and only the first-save response in
                    // the cached login UI metadata can turn it off.
                    boolean allowSkip = true;

                    if (CachingManager.getLoginUiMetaData() != null && CachingManager.getLoginUiMetaData().getFirstSaveResponseModel() != null) {
                        allowSkip = CachingManager.getLoginUiMetaData().getFirstSaveResponseModel().isAllowSkip();
                    }

                    if (isLocked == 0) {

                        // Example: a user who is not logged in with allowSkip false gets the login
                        // toast instead of a save, while with allowSkip true the save goes ahead
                        // without login.
                        if (!PersistentManager.isUserAuthenticationDone() && !allowSkip) {

                            // The toast is posted to the main looper because onHandleWork runs on
                            // a worker thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), R.string.text_save_article_login, Toast.LENGTH_SHORT).show();

                                }
                            });
                            NotificationManager.closeNotificationDrawer(this);

                        } else {
                            ApiManager.callSaveArticleApi(articleId);
                            // Hitting API to get all saved article
                            ApiManager.getSaveArticlesFromServer(null, null);

                        }
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), R.string.feed_locked_save_msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                        NotificationManager.closeNotificationDrawer(this);
                    }
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}
