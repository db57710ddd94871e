/*
 * Owns one BillingClient built on the application context. launchPurchase looks up the product,
 * remembers the activity, product type and onboarding flag, and opens the billing flow;
 * onPurchasesUpdated reads that remembered state. queryPurchases restores existing purchases by
 * type. Both paths end in record, which acknowledges the purchase if needed and stores one
 * PurchaseBean per sku.
 */
package core2.maz.com.core2.features.purchases.google;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementRequestModel;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.apprate.AppRatePreference;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.ui.themes.interstitial.SaveEntitlementCallback;
import core2.maz.com.core2.utills.GenericUtilsKt;

/**
 * Google Play Billing: buys products and subscriptions, acknowledges them and records them with
 * PurchaseHelper. Only purchases the store reports as PURCHASED are recorded.
 */
public class GooglePurchaseManager {
    private static final String TAG = "GooglePurchaseManager";
    private static GooglePurchaseManager instance;

    private final Context context;
    private final BillingClient billingClient;
    /**
     * Held weakly, so it may be null by the time the result arrives; the error toast and the
     * entitlement save are then skipped.
     */
    private WeakReference<Activity> purchaseActivity = new WeakReference<>(null);
    /**
     * Set only between a launched flow and its result, then cleared. Without it, a result is
     * classed by the purchase's auto-renew flag alone.
     */
    private String pendingSkuType;
    private boolean pendingOnBoarding;

    private GooglePurchaseManager(Context context) {
        this.context = context.getApplicationContext();
        billingClient = BillingClient.newBuilder(this.context)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
    }

    /**
     * The first caller's context fixes the instance, and later contexts are ignored.
     */
    public static synchronized GooglePurchaseManager getInstance(Context context) {
        if (instance == null) instance = new GooglePurchaseManager(context);
        return instance;
    }

    /** True while the billing service is connected. */
    public static boolean getBillingClientConnectionState() {
        return instance != null && instance.billingClient.isReady();
    }

    public void startConnection(final boolean queryAfterConnect) {
        if (billingClient.isReady()) {
            if (queryAfterConnect) queryPurchases("");
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                Log.d(TAG, "Billing setup: " + result.getResponseCode());
                // A failed setup is only logged; the next queryPurchases or launchPurchase tries
                // to connect again.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && queryAfterConnect) {
                    queryPurchases("");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Billing service disconnected");
            }
        });
    }

    public void launchPurchase(final Activity activity, final String sku, final String type, final boolean isOnBoarding) {
        // When not connected, the user is told the purchase cannot complete and a reconnect starts
        // with no follow-up, so the purchase must be started again.
        if (!billingClient.isReady()) {
            Toast.makeText(activity, R.string.text_purchase_cannot_be_completed, Toast.LENGTH_LONG).show();
            startConnection(false);
            return;
        }
        // Any type other than "subs", including null, is treated as a one-off product.
        String skuType = "subs".equalsIgnoreCase(type) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(sku)).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, (result, details) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null || details.isEmpty()) {
                // The toast goes through runOnUiThread so it shows whichever thread runs this
                // callback.
                activity.runOnUiThread(() -> Toast.makeText(activity, R.string.text_purchase_cannot_be_completed, Toast.LENGTH_LONG).show());
                return;
            }
            SkuDetails skuDetails = details.get(0);
            // This state is set just before the flow opens, so it belongs to this purchase; a
            // second launch before the first returns overwrites it.
            purchaseActivity = new WeakReference<>(activity);
            pendingSkuType = skuType;
            pendingOnBoarding = isOnBoarding;
            billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
        });
    }

    /** Restores what the user bought, products and subscriptions. */
    public void queryPurchases(String screenName) {
        if (!billingClient.isReady()) {
            // Not connected: it connects and then queries from the setup callback, but with an
            // empty screenName, so no restore event is logged on that path.
            startConnection(true);
            return;
        }
        for (String type : new String[]{BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS}) {
            // The two queries run separately and each logs its own restore event, so a user with
            // both kinds of purchase produces two.
            billingClient.queryPurchasesAsync(type, (result, purchases) -> {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        record(purchase, BillingClient.SkuType.INAPP.equals(type));
                    }
                }
                if (screenName != null && !screenName.isEmpty() && !purchases.isEmpty()) {
                    GoogleAnalyaticHandler.logEventToGA("Purchases", "Restore Purchases - " + screenName, "", "");
                }
            });
        }
    }

    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        Activity activity = purchaseActivity.get();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                // A purchase is a subscription if the launched type was SUBS or it auto-renews, so
                // a one-off product from this flow is recorded as an entitlement.
                boolean isSubscription = BillingClient.SkuType.SUBS.equals(pendingSkuType) || purchase.isAutoRenewing();
                record(purchase, !isSubscription);
                for (String sku : purchase.getSkus()) {
                    if (isSubscription) GoogleAnalyaticHandler.subscriptionLogEvent(sku, pendingOnBoarding);
                    else GoogleAnalyaticHandler.purchaseLogEvent(sku);
                }
                saveTvodEntitlement(activity, purchase);
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (AppConstants.isTvodApp()) GenericUtilsKt.handleUserCanceledCaseForTVODApp(activity);
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // When the item is already owned, a restore stores the existing purchase so the
            // section unlocks.
            queryPurchases("");
        } else if (activity != null) {
            Toast.makeText(activity, R.string.text_purchase_cannot_be_completed, Toast.LENGTH_LONG).show();
        }
        // Cleared whatever the outcome, so a later result with no launch behind it is classed by
        // auto-renew alone.
        pendingSkuType = null;
    }

    /** In TVOD apps the bought bundle is sent to the server as an entitlement. */
    private void saveTvodEntitlement(Activity activity, Purchase purchase) {
        SaveEntitlementRequestModel model = AppConstants.getEntitlementRequestModel();
        if (!AppConstants.isTvodApp() || model == null || !purchase.getSkus().contains(model.getProduct_id())) return;
        // Only an activity that implements SaveEntitlementCallback can receive the server's
        // answer; otherwise nothing is sent.
        if (activity instanceof SaveEntitlementCallback) {
            TvodApiManager.INSTANCE.saveEntitlement(model, (SaveEntitlementCallback) activity);
        }
    }

    private void record(Purchase purchase, boolean isEntitlement) {
        // Acknowledgement runs asynchronously and only its response code is logged; the recording
        // below does not wait for it.
        if (!purchase.isAcknowledged()) {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    r -> Log.d(TAG, "Acknowledged: " + r.getResponseCode()));
        }
        for (String sku : purchase.getSkus()) {
            PurchaseBean bean = new PurchaseBean();
            bean.setSkuCode(sku);
            bean.setPurchaseDateTime(purchase.getPurchaseTime());
            if (isEntitlement) {
                PurchaseHelper.getInstance().insertEntitlement(bean);
            } else {
                // An expiry of -1 with active true makes isLocked treat the subscription as never
                // expiring.
                bean.setExpiracyDateTime(-1);
                bean.setActive(true);
                PurchaseHelper.getInstance().insertSubscription(bean);
                AppRatePreference.setIsSubscriptionPurchase(true);
            }
        }
    }
}
