// Stand-in for the Amazon Appstore IAP SDK (com.amazon.device.iap), which is not served. There is no Appstore here:
// the user has bought nothing, so purchase updates list no receipts. Only a test's own addTestReceipt sets a purchase.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PurchasingService {
    private static PurchasingListener listener;
    private static final List<Receipt> receipts = new ArrayList<>();
    private static final Map<String, FulfillmentResult> fulfillments = new HashMap<>();
    private static final UserData USER = new UserData("local-user", "US");

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    /** Answers on the main thread, as the Appstore does, with the receipts a test has added (none otherwise). */
    public static RequestId getPurchaseUpdates(boolean reset) {
        // The reset flag is ignored here: every call reports all receipts added so far with
        // hasMore false, whereas the real Appstore gives only changes since the last call when
        // reset is false.
        RequestId id = new RequestId();
        final PurchasingListener l = listener;
        if (l != null) {
            final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(id, PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                    USER, new ArrayList<>(receipts), false);
            new Handler(Looper.getMainLooper()).post(() -> l.onPurchaseUpdatesResponse(response));
        }
        return id;
    }

    /** Buying needs the Appstore, which is absent: it fails unless a test added a receipt for the sku. */
    public static RequestId purchase(String sku) {
        RequestId id = new RequestId();
        final PurchasingListener l = listener;
        if (l != null) {
            Receipt bought = null;
            for (Receipt r : receipts) if (r.getSku().equals(sku)) bought = r;
            final PurchaseResponse response = new PurchaseResponse(id, bought != null ? PurchaseResponse.RequestStatus.SUCCESSFUL
                    : PurchaseResponse.RequestStatus.FAILED, USER, bought);
            new Handler(Looper.getMainLooper()).post(() -> l.onPurchaseResponse(response));
        }
        return id;
    }

    public static RequestId notifyFulfillment(String receiptId, FulfillmentResult result) {
        // This only records the result for getFulfillment; unlike the real SDK, nothing is sent to
        // the Appstore.
        fulfillments.put(receiptId, result);
        return new RequestId();
    }

    public static FulfillmentResult getFulfillment(String receiptId) {
        return fulfillments.get(receiptId);
    }

    /** For tests only: records a purchase the next purchase updates will report. */
    public static void addTestReceipt(Receipt receipt) {
        receipts.add(receipt);
    }

    public static void clearTestReceipts() {
        receipts.clear();
        fulfillments.clear();
    }
}
