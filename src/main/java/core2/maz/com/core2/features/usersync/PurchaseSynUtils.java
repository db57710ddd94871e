/*
 * Keeps the purchase records as one JSON list in private shared preferences and syncs them with
 * the store and the Maz server. Each change reads the whole list, edits it and writes it all back;
 * the synchronized methods share the class lock, so one such edit finishes before another starts.
 * validatePurchases ends lapsed subscriptions locally, then starts a store or TVOD entitlement
 * refresh. The posting methods send JSON to the Maz API through post, which sends only for an
 * authenticated user and only logs the outcome.
 */
package core2.maz.com.core2.features.usersync;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.ApiUtils;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.data.model.SendReceiptToServerRequest;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The user's purchase records on the device, and their sync with the Maz server.
 */
public class PurchaseSynUtils {
    private static final String TAG = "PurchaseSynUtils";
    private static final String PREFS = "purchase_records";
    private static final String KEY_RECORDS = "records";
    /**
     * Body type of every post below.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Gives a fresh list on each call, so a caller's edits reach storage only through
     * savePurchasesRecord.
     */
    public static synchronized ArrayList<PurchaseBean> getPurchasedStoredRecords() {
        Context context = MyApplication.getAppContext();
        if (context == null) return new ArrayList<>();
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_RECORDS, null);
        // A missing or empty entry gives an empty list rather than null, so callers can always
        // iterate the result.
        ArrayList<PurchaseBean> records = AppUtils.isEmpty(json) ? null
                : new Gson().fromJson(json, new TypeToken<ArrayList<PurchaseBean>>() { }.getType());
        return records != null ? records : new ArrayList<>();
    }

    /** Replaces all records; null forgets them (log-out). */
    public static synchronized void savePurchasesRecord(ArrayList<PurchaseBean> records) {
        Context context = MyApplication.getAppContext();
        if (context == null) return;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_RECORDS, records == null ? null : new Gson().toJson(records)).apply();
    }

    /** Adds a record, replacing an earlier one of the same product. */
    public static synchronized void insertPurchaseRecord(PurchaseBean bean) {
        ArrayList<PurchaseBean> records = getPurchasedStoredRecords();
        Iterator<PurchaseBean> it = records.iterator();
        while (it.hasNext()) {
            String sku = it.next().getSkuCode();
            // Old records whose SKU equals the new bean's are dropped, and the new one goes at the
            // end: with [A, B] stored, inserting a new A gives [B, A]. A bean without SKU replaces
            // nothing.
            if (sku != null && sku.equals(bean.getSkuCode())) it.remove();
        }
        records.add(bean);
        savePurchasesRecord(records);
    }

    /** The store revoked sku: an entitlement is removed, a subscription becomes inactive. */
    public static synchronized void cancelIapOrSubscription(String sku, boolean isEntitled) {
        ArrayList<PurchaseBean> records = getPurchasedStoredRecords();
        Iterator<PurchaseBean> it = records.iterator();
        while (it.hasNext()) {
            PurchaseBean bean = it.next();
            // A null sku matches no record; the unchanged list is still written back.
            if (sku == null || !sku.equals(bean.getSkuCode())) continue;
            if (isEntitled) {
                it.remove();
            } else {
                bean.setActive(false);
                // Setting the expiry to now together with inactive means validatePurchases, which
                // only looks at active records, leaves this one alone.
                bean.setExpiracyDateTime(System.currentTimeMillis());
            }
        }
        savePurchasesRecord(records);
    }

    /**
     * Ends subscriptions whose expiry has passed, then asks the store (or, in TVOD apps, the TVOD
     * server's entitlements) for what is valid now.
     */
    public static void validatePurchases() {
        ArrayList<PurchaseBean> records = getPurchasedStoredRecords();
        long now = System.currentTimeMillis();
        boolean changed = false;
        for (PurchaseBean bean : records) {
            // Only active subscriptions with a recorded expiry are ended; an expiry of 0 means
            // none is set, and IAP records never expire here. An expiry exactly equal to now
            // counts as passed.
            if (!bean.isIap() && bean.isActive() && bean.getExpiracyDateTime() > 0 && bean.getExpiracyDateTime() <= now) {
                bean.setActive(false);
                changed = true;
            }
        }
        // Storage is rewritten only when at least one record changed.
        if (changed) savePurchasesRecord(records);
        // In a TVOD app nothing is asked for a user who is not signed in; other apps always ask
        // the store.
        if (AppConstants.isTvodApp()) {
            if (AppUtils.isTvodUserLoggedIn()) TvodApiManager.INSTANCE.getEntitlement(null);
        } else {
            PurchaseHelper.getInstance().fetchAllPurchases("", false);
        }
    }

    /** Links an Amazon receipt to the logged-in user on the server. */
    public static void callSendReceiptToServer(SendReceiptToServerRequest request, Activity activity) {
        post("v1/purchases/amazon", new Gson().toJson(request));
    }

    /** Asks the store again for the user's purchases, after a log-in or a sync. */
    public static void callGetPurchasesMadeByUser(boolean isFromLogin) {
        // The "Login" label is passed only for the call made after a log-in; other calls pass an
        // empty label, as validatePurchases does.
        PurchaseHelper.getInstance().fetchAllPurchases(isFromLogin ? "Login" : "", false);
    }

    /** Links the print subscription found at log-in to the app user. */
    public static void linkPrintSubToLoginAppUserRequest() {
        for (PurchaseBean bean : getPurchasedStoredRecords()) {
            if (!bean.isIap() && bean.isActive() && PurchaseHelper.PRINT_SUBSCRIPTION_SKU.equals(bean.getSkuCode())) {
                JsonObject body = new JsonObject();
                body.addProperty("product_id", bean.getSkuCode());
                // Stored times are in milliseconds; the server gets whole seconds, e.g.
                // 1700000000123 becomes 1700000000.
                body.addProperty("starts_at", bean.getPurchaseDateTime() / 1000);
                body.addProperty("ends_at", bean.getExpiracyDateTime() / 1000);
                // One post per matching record, so several active print records send several
                // requests.
                post("v1/purchases/print", body.toString());
            }
        }
    }

    private static void post(String path, String json) {
        // Requests are dropped silently, not queued, while the user is not authenticated.
        if (!PersistentManager.isUserAuthenticationDone()) return;
        // Uses the shared API client when one exists, so its settings apply; otherwise a plain
        // client.
        OkHttpClient client = MazConnectAPIClient.okHttpClient != null ? MazConnectAPIClient.okHttpClient : new OkHttpClient();
        Request request = new Request.Builder()
                .url(ApiUtils.withTrailingSlash(AppConstants.getBaseUrl()) + path + "?api_token=" + AppConstants.MAZ_API_KEY)
                .header("Authorization", "Bearer " + Utils.getTvodAuthToken())
                .post(RequestBody.create(json, JSON))
                .build();
        // The call runs asynchronously on an OkHttp thread; the caller returns at once and a
        // failure is only logged, never retried.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, path + ": " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.d(TAG, path + ": " + response.code());
                // Closing the response releases its connection, since the body is never read.
                response.close();
            }
        });
    }
}
