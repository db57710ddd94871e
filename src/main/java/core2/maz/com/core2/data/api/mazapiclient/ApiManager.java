/*
 * Each account call first checks AppConstants.isTvodApp. TVOD apps go through TvodConnectAPIClient
 * or TvodApiManager; others go through MazConnectAPIClient with the MAZ API key added. Calls are
 * enqueued, so results arrive later on the callbacks. These only log, except for the saved-article
 * read, which fills CachingManager and then finishes any waiting pull-to-refresh. getBitmap is the
 * one blocking call.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.SavedArticlesResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.feedrefresh.RefreshMazIdFeed;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.Utils;
import okhttp3.Request;

/**
 * Account calls that go to the TVOD API in TVOD apps and to the MAZ user-sync API otherwise:
 * push settings, saved articles and logout; plus image downloads for the workers.
 */
public class ApiManager {
    private static final String TAG = "ApiManager";

    /** Sends the device's push settings for the signed-in user. */
    public static void makePushNotificationApiCall(Activity activity) {
        // The activity isn't used; geo-fencing is sent as off when no feed is cached yet.
        sendPushNotificationCall(Utils.getTvodAuthToken(),
                CachingManager.getAppFeed() != null && CachingManager.getAppFeed().isGeoFence());
    }

    public static void sendPushNotificationCall(String token, boolean isGeoFence) {
        // Without a token nothing is sent and no callback runs.
        if (AppUtils.isEmpty(token)) return;
        Map<String, Object> body = new HashMap<>();
        body.put("app_id", AppConstants.APP_ID);
        body.put("device_id", Utils.getAndroidId(MyApplication.getAppContext()));
        body.put("platform", GenericUtilsKt.getPlatform());
        body.put("notifications_enabled", PersistentManager.getIsNotificationEnabledForDevice());
        body.put("geo_fence", isGeoFence);
        MazConnectAPICallback<JsonObject> callback = new MazConnectAPICallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                Log.d(TAG, "push settings sent");
            }

            @Override
            public void onError(String error) {
                Log.d(TAG, "push settings: " + error);
            }
        };
        if (AppConstants.isTvodApp()) {
            TvodConnectAPIClient.getRequest().sendPushNotification("Bearer " + token, body).enqueue(callback);
        } else {
            // Only the MAZ request carries api_token in the body; both send the token as a Bearer
            // header.
            body.put("api_token", AppConstants.MAZ_API_KEY);
            MazConnectAPIClient.getRequest().sendPushNotification("Bearer " + token, body).enqueue(callback);
        }
    }

    public static void logoutFromApp(Activity activity, OnApiSuccessListener listener) {
        if (AppConstants.isTvodApp()) {
            TvodApiManager.INSTANCE.logout(listener);
            return;
        }
        // The MAZ API keeps no session: signing out forgets the stored user.
        PersistentManager.setAuthToken("");
        PersistentManager.setUserId(0);
        PersistentManager.setIsUserAuthenticationDone(false);
        PersistentManager.clearFBData();
        CachingManager.setSaveItemList(null);
        // The listener hears success right away, on the calling thread, because nothing goes to
        // the server.
        if (listener != null) listener.onSuccess();
    }

    public static void callSaveArticleApi(String articleId) {
        if (AppConstants.isTvodApp()) {
            // Looks the identifier up in the feed index to get its cid. An item missing from the
            // index is sent with the identifier as given.
            Menu item = AppFeedManager.getItem(articleId); // the TVOD API saves by cid
            TvodApiManager.INSTANCE.saveTvodItem(item != null ? item.getCid() : articleId);
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("identifier", articleId);
        body.put("api_token", AppConstants.MAZ_API_KEY);
        // Uses the same token getter as the TVOD path, sent as a Bearer header, with the
        // identifier and API key in the body.
        MazConnectAPIClient.getRequest().saveArticle("Bearer " + Utils.getTvodAuthToken(), body)
                .enqueue(new MazConnectAPICallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        Log.d(TAG, "saved " + articleId);
                    }

                    @Override
                    public void onError(String error) {
                        Log.d(TAG, "save " + articleId + ": " + error);
                    }
                });
    }

    /** Reads the user's saved articles into the cache, then tells the listener and the refresh. */
    public static void getSaveArticlesFromServer(OnApiSuccessListener listener, RefreshMazIdFeed refreshMazIdFeed) {
        if (AppConstants.isTvodApp()) {
            TvodApiManager.INSTANCE.makeTvodSaveArticlesApi(listener, refreshMazIdFeed, 1);
            return;
        }
        // The MAZ read passes the API key as its own argument rather than in a body.
        MazConnectAPIClient.getRequest().getSavedArticles("Bearer " + Utils.getTvodAuthToken(), AppConstants.MAZ_API_KEY)
                .enqueue(new MazConnectAPICallback<SavedArticlesResponseModel>() {
                    @Override
                    public void onSuccess(SavedArticlesResponseModel response) {
                        // A null body leaves the cached list as it was but still reports success.
                        if (response != null) CachingManager.setSaveItemList(ApiUtils.prepareMenuList(response.getContents()));
                        if (listener != null) listener.onSuccess();
                        // Success and error both end the refresh, so the refresh is finished
                        // whether or not the read worked.
                        pullRefreshMazIdFeeds(refreshMazIdFeed);
                    }

                    @Override
                    public void onError(String error) {
                        if (listener != null) listener.onError();
                        pullRefreshMazIdFeeds(refreshMazIdFeed);
                    }
                });
    }

    /** Ends a pull-to-refresh that waited for the user's lists. */
    public static void pullRefreshMazIdFeeds(RefreshMazIdFeed refreshMazIdFeed) {
        // Null-safe, so callers without a refresh in progress can pass null.
        if (refreshMazIdFeed != null) refreshMazIdFeed.finishMazIdFeedRefresh();
    }

    /** Downloads an image on the calling (worker) thread; null when it can't be had. */
    public static Bitmap getBitmap(String url) {
        if (AppUtils.isEmpty(url)) return null;
        // execute blocks, and try-with-resources closes the response and its body on every path.
        try (okhttp3.Response response = MazConnectAPIClient.okHttpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            // BitmapFactory gives null for data it can't decode, so a non-image answer also ends
            // as null.
            return BitmapFactory.decodeStream(response.body().byteStream());
        } catch (Exception e) {
            Log.d(TAG, "getBitmap " + url + ": " + e);
            return null;
        }
    }
}
