/*
 * Receives PurchasingService callbacks and passes receipts on to an AmazonIapManager. Purchase
 * responses go to handlePurchase and are then logged to analytics by product type. Purchase-update
 * responses replay every restorable receipt and handle an empty result. They then either fetch
 * further pages or mark the restore as finished. User-data and product-data responses are only
 * logged.
 */
package core2.maz.com.core2.features.purchases.amazon;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BaseActivity;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonListner implements PurchasingListener {

    private static final String TAG = "AmazonListner";
    private AmazonIapManager amazonIapManager;

    public AmazonListner(AmazonIapManager pAmazonIapManager) {
        amazonIapManager = pAmazonIapManager;
    }

    @Override
    public void onUserDataResponse(final UserDataResponse userDataResponse) {
        final UserDataResponse.RequestStatus status = userDataResponse.getRequestStatus();

        switch (status) {
            case SUCCESSFUL:
                Log.e(TAG, "UserId : " + userDataResponse.getUserData().getUserId());
                break;

            // FAILED has no break, so it also runs the NOT_SUPPORTED log line.
            case FAILED:
                Log.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");

            case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");
                break;
        }

    }

    @Override
    public void onProductDataResponse(final ProductDataResponse productDataResponse) {
        final ProductDataResponse.RequestStatus status = productDataResponse.getRequestStatus();
        Log.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:
                Log.d(TAG, "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");
                // Unavailable SKUs are only logged. Nothing here stops them from being offered for
                // purchase.
                final Set<String> unavailableSkus = productDataResponse.getUnavailableSkus();

                /*
                 * Log any SKUs that were not recognized by the Appstore.
                 */
                for (final String s : unavailableSkus) {
                    Log.v(TAG, "Unavailable SKU:" + s);
                }
                break;

            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: failed, should retry request");
                break;
        }
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        // Assumes the response always has a request id and user data. A null value throws here,
        // before any receipt is handled.
        final String requestId = purchaseResponse.getRequestId().toString();
        final String userId = purchaseResponse.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
        Log.d(TAG, "onPurchaseResponse: requestId (" + requestId + ") userId (" + userId + ") purchaseRequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:
                // Grant or revoke the purchase and notify Amazon of the fulfillment
                final Receipt receipt = purchaseResponse.getReceipt();
                // grantPurchase clears BaseActivity.sku after posting the receipt. The analytics
                // calls below therefore read whatever value is left after that.
                amazonIapManager.handlePurchase(receipt, purchaseResponse.getUserData(), false);
                if (!String.valueOf(receipt.getProductType()).equalsIgnoreCase("ENTITLED")) {
                    GoogleAnalyaticHandler.subscriptionLogEvent(BaseActivity.sku, false);
                } else {
                    GoogleAnalyaticHandler.purchaseLogEvent(BaseActivity.sku);
                }
                break;

            case ALREADY_PURCHASED:
                Log.i(TAG, "onPurchaseResponse: already purchased, you should verify the subscription purchase on your side and make sure the purchase was granted to customer");

                // Passing true lets TVOD apps treat this as the user-cancelled case. Other apps
                // re-run grant or revoke on the returned receipt.
                amazonIapManager.handlePurchase(purchaseResponse.getReceipt(), purchaseResponse.getUserData(), true);
                break;

            case INVALID_SKU:
                Log.d(TAG, "onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
                break;

            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onPurchaseResponse: failed so remove purchase request from local storage");
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {
        final PurchaseUpdatesResponse.RequestStatus status = purchaseUpdatesResponse.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                // Each restorable receipt goes through the same handlePurchase path as a new
                // purchase. Canceled receipts are revoked and the rest are granted.
                for (final Receipt r : purchaseUpdatesResponse.getReceipts()) {
                    String productType = String.valueOf(r.getProductType());
                    /**
                     * Only subscriptions, entitlements and consumables are restored.
                     */
                    if(productType.equalsIgnoreCase("SUBSCRIPTION") || productType.equalsIgnoreCase("ENTITLED")
                            || productType.equalsIgnoreCase("CONSUMABLE")) {
                        // The restore event is logged once per restorable receipt. Its label uses
                        // the screen name stored when the restore started.
                        if (!TextUtils.isEmpty(PersistentManager.getRestorePurchaseFromScreenName()))
                            GoogleAnalyaticHandler.logEventToGA("Purchases", "Restore Purchases - " + PersistentManager.getRestorePurchaseFromScreenName(), "", "");
                        amazonIapManager.handlePurchase(r, purchaseUpdatesResponse.getUserData(), false);
                    }
                }
                // An empty receipt list means the account has nothing to restore on this page.
                if (purchaseUpdatesResponse.getReceipts().size()==0){
                    if(AppConfig.IS_STAGING) {
                        // In staging builds only, the fixed code "ee" is cancelled through the
                        // String overload.
                        amazonIapManager.revokePurchase("ee");
                    }
                    if (PersistentManager.getPurchaseEndDateData()!=null){
                        try {
                            // A stored endDate of 0 is replaced with the current time in
                            // milliseconds. For example, {"endDate":0} becomes the current epoch
                            // millis, and a nonzero endDate is left alone. A missing key or bad
                            // JSON throws JSONException, which is only printed.
                            JSONObject jsonObject = new JSONObject(PersistentManager.getPurchaseEndDateData());
                            long endDate = jsonObject.getLong("endDate");
                            if (endDate==0){
                                jsonObject.put("endDate",System.currentTimeMillis());
                                PersistentManager.setPurchaseEndDateData(jsonObject.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The restore is marked finished only when no pages remain. Non-TVOD apps ask for
                // the next page with false, meaning changes since the last sync. TVOD apps instead
                // refresh entitlements through TvodApiManager.
                if (purchaseUpdatesResponse.hasMore()) {
                    if(!AppConstants.isTvodApp()) {
                        PurchasingService.getPurchaseUpdates(false);
                    }else {
                        TvodApiManager tvodApiManager = TvodApiManager.INSTANCE;
                        tvodApiManager.getEntitlement(null);
                    }
                }else {
                    amazonIapManager.showRestoreState();
                }
                break;

            // On failure nothing is replayed and the restore state is left unmarked.
            case FAILED:
                Log.d(TAG, "onProductDataResponse: failed request");
                break;
            case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: in not supported");
                break;
        }
    }

}
