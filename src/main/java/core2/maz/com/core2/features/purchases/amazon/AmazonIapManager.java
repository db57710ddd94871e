/*
 * Turns in-app purchase receipts from the Amazon IAP SDK into local purchase records.
 * handlePurchase sends each receipt either to a revoke path or to a grant path. The grant path
 * stores an entitlement or subscription bean through the shared PurchaseHelper, may post the
 * receipt to the server, and then reports fulfillment to PurchasingService. Only one of the two
 * constructors' targets, Activity or Context, is ever set, and code that needs a Context uses the
 * Activity first. Revocation always goes through PurchaseSynUtils, keyed by SKU.
 */
package core2.maz.com.core2.features.purchases.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.data.model.SendReceiptToServerRequest;
import core2.maz.com.core2.features.apprate.AppRatePreference;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

public class AmazonIapManager {

    /**
     * Stays null when the Context constructor is used, and context stays null when this one is
     * used.
     */
    Activity activity = null;
    Context context = null;
    PurchaseHelper helper;

    public AmazonIapManager(Activity pActivity) {
        activity = pActivity;
        helper = PurchaseHelper.getInstance();
    }

    public AmazonIapManager(Context pContext) {
        context = pContext;
        helper = PurchaseHelper.getInstance();
    }

    /**
     * isAlreadyPurchased is true only for ALREADY_PURCHASED responses. For TVOD apps that case
     * goes to a separate handler and no local record changes. Any Throwable, including a null
     * receipt, ends in a toast instead of reaching the caller.
     */
    public void handlePurchase(Receipt receipt, final UserData pUserData, boolean isAlreadyPurchased) {
        try {
            if (AppConstants.isTvodApp() && isAlreadyPurchased){
                GenericUtilsKt.handleUserCanceledCaseForTVODApp(activity);
            }else {
                AppConstants.isSubscritpionPurchasedChecked = false;
                if (receipt.isCanceled()) {
                    // checking for revoke entitlement and subscription
                    revokePurchase(receipt);

                } else {
                    grantPurchase(receipt, pUserData);
                }
            }
        } catch (Throwable th) {
            Toast.makeText(activity==null?context:activity, R.string.text_purchase_cannot_be_completed, Toast.LENGTH_LONG).show();
        }

    }

    public void revokePurchase(Receipt receipt) {
        if (receipt == null) {
            return;
        }
        // String.valueOf on the product-type enum gives its name. A null type gives "null", so the
        // SKU is cancelled as a non-entitlement.
        String productType = String.valueOf(receipt.getProductType());
        if (!TextUtils.isEmpty(receipt.getSku()))
            PurchaseSynUtils.cancelIapOrSubscription(receipt.getSku(), productType.equalsIgnoreCase("ENTITLED"));
    }

    /**
     * This overload has only a code, so it always cancels with the entitlement flag set to false.
     */
    public void revokePurchase(String purchaseCode) {
        if (purchaseCode == null) {
            return;
        }
        PurchaseSynUtils.cancelIapOrSubscription(purchaseCode, false);
    }


    private boolean isPurchaseFromSubscriptionWindow(Context context) {
        if (context instanceof SubscriptionActivity) {
            return true;
        } else if (context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) context;
            if (mainActivity.viewPager.getAdapter() != null) {
                // Checks whether the last page is showing. For example, an adapter with 5 items
                // gives 4, which is true only while page 4 is current.
                int current_screen = mainActivity.viewPager.getAdapter().getItemCount() - 1;
                return current_screen == mainActivity.viewPager.getCurrentItem();
            }
        }
        return false;
    }

    private void grantPurchase(Receipt pReceipt, final UserData pUserData) {
        try {
            String productType = String.valueOf(pReceipt.getProductType());
            String sku = pReceipt.getSku();
            boolean isEntitlement = productType.equalsIgnoreCase("ENTITLED");
            PurchaseBean bean = new PurchaseBean();
            bean.setIap(isEntitlement);
            bean.setSkuCode(pReceipt.getSku());

            // -1 is stored when the receipt has no purchase date. The same value is used for a
            // missing cancel date below.
            bean.setPurchaseDateTime(pReceipt.getPurchaseDate() != null ? pReceipt.getPurchaseDate().getTime() : -1);
            if (!isEntitlement) {
                // For subscriptions the cancel date becomes the expiry. A subscription that is
                // still running has none, so it gets -1 and is marked active.
                bean.setExpiracyDateTime(pReceipt.getCancelDate() != null ? pReceipt.getCancelDate().getTime() : -1);
                bean.setActive(true);
            }


            if (isEntitlement)
                helper.insertEntitlement(bean);
            else
                helper.insertSubscription(bean);


            if (!isEntitlement)
                AppRatePreference.setIsSubscriptionPurchase(true);

            // Call SendReceiptToServer Amazon API
            if (PersistentManager.isUserAuthenticationDone() && !AppConstants.isBloomberg()) {
                // BaseActivity.sku is saved here so that a later receipt arriving with sku
                // cleared, such as one from a restore, can still send a product id.
                if(!AppUtils.isEmpty(BaseActivity.sku)){
                    PersistentManager.setAmazonPurchasedSKU(BaseActivity.sku);
                }
                SendReceiptToServerRequest request = new SendReceiptToServerRequest();
                request.setReceipt_id(pReceipt.getReceiptId());
                request.setCustomer_id(pUserData.getUserId());
                request.setProduct_id(AppUtils.isEmpty(BaseActivity.sku)? PersistentManager.getAmazonPurchasedSKU():BaseActivity.sku);
                // The receipt is sent only during a receipt-based restore or a purchase flow that
                // set sku. Clearing sku afterwards stops the next receipt from reusing it.
                if(PersistentManager.getRestorePurchaseIsReceipt() || !AppUtils.isEmpty(BaseActivity.sku)) {
                    if(activity != null){
                        Log.d("Amazon PActivity:- ", activity.getLocalClassName());
                    }
                    PurchaseSynUtils.callSendReceiptToServer(request, activity);
                    BaseActivity.sku = null;
                }
            }


            // Fulfillment is reported even when the server call was skipped. If any earlier step
            // throws, the catch skips it and Amazon is never notified.
            PurchasingService.notifyFulfillment(pReceipt.getReceiptId(), FulfillmentResult.FULFILLED);
        } catch (Throwable th) {
            Log.e("IAP Manager", "Failed to grant entitlement purchase, with error " + th.getMessage());
        }
    }

    /**
     * Writes "done" only if a "restore" key already exists. commit writes synchronously.
     */
    public void showRestoreState() {
        Context context1 = activity != null ? activity : context;
        SharedPreferences sharedPreferences = context1.getSharedPreferences("RestoreStatus", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (sharedPreferences.contains("restore")) {
            edit.putString("restore", "done");
            edit.commit();
        }
    }
}
