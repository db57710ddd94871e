/*
 * Routes setup, buying and restoring to Amazon's PurchasingService or to the Google billing
 * manager, chosen by AppConstants.isAmazon. Store results come back through insertEntitlement and
 * insertSubscription, which tag each record as a one-off or a subscription. isLocked then reads
 * those records together with print access, a stored secret code and timed access.
 */
package core2.maz.com.core2.features.purchases;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.device.iap.PurchasingService;

import java.util.Date;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.features.purchases.amazon.AmazonIapManager;
import core2.maz.com.core2.features.purchases.amazon.AmazonListner;
import core2.maz.com.core2.features.purchases.google.GooglePurchaseManager;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

/**
 * The store purchases of the user (Google Play, or the Amazon Appstore on Amazon devices) and the
 * lock they lift. Purchases are kept as PurchaseBean records by PurchaseSynUtils.
 */
public class PurchaseHelper {
    /**
     * The sku under which print subscriptions are stored, which sets them apart from store
     * purchases.
     */
    public static final String PRINT_SUBSCRIPTION_SKU = "print_subscription";
    private static final String PREFS = "purchase_helper";
    private static final String KEY_SECRET_CODE = "secret_code";
    /**
     * The class has no instance fields, so a separately constructed instance behaves the same as
     * this one.
     */
    private static PurchaseHelper instance;

    public PurchaseHelper() {
    }

    public static synchronized PurchaseHelper getInstance() {
        if (instance == null) instance = new PurchaseHelper();
        return instance;
    }

    /** Connects to the device's store and loads what the user already bought. */
    public void purchasesSetup(Context context) {
        if (context == null) return;
        if (AppConstants.isAmazon) {
            // The listener is registered before the first update request, so the answer has
            // somewhere to arrive.
            PurchasingService.registerListener(context.getApplicationContext(), new AmazonListner(new AmazonIapManager(context)));
            // Passing false asks only for updates since the last request; fetchAllPurchases passes
            // isRestore to ask for the full history.
            PurchasingService.getPurchaseUpdates(false);
        } else {
            GooglePurchaseManager.getInstance(context).startConnection(true);
        }
    }

    /** Starts the store's purchase of sku ("inapp" or "subs"); the result arrives through the store's listener. */
    public void startPurchaseProcess(Activity activity, String sku, String type, boolean isOnBoarding) {
        if (activity == null || AppUtils.isEmpty(sku)) return;
        if (AppConstants.isAmazon) {
            PurchasingService.purchase(sku);
        } else {
            GooglePurchaseManager.getInstance(activity).launchPurchase(activity, sku, type, isOnBoarding);
        }
    }

    /** Restores the purchases the store knows of; screenName tells analytics where the restore began. */
    public void fetchAllPurchases(String screenName, boolean isRestore) {
        if (AppConstants.isAmazon) {
            PurchasingService.getPurchaseUpdates(isRestore);
        } else {
            Context context = MyApplication.getAppContext();
            if (context != null) GooglePurchaseManager.getInstance(context).queryPurchases(screenName);
        }
    }

    /**
     * A section is locked when the feed marks it locked and nothing the user has unlocks it: an
     * active print all-access subscription, a secret code, an active store subscription, the
     * section's own product, or its free access time still running.
     */
    public boolean isLocked(Menu menu) {
        if (menu == null || !menu.isLocked()) return false;
        if (PersistentManager.getPrintSubAllAccessValue() || hasSecretCode()) return false;
        // This is the section's own product id, or null when it has none; a null sku never matches
        // a one-off record.
        String sku = menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null
                ? menu.getMenuAccess().getIap().getIdentifier() : null;
        long now = System.currentTimeMillis();
        // Example: a one-off record for another sku is skipped, but any active subscription whose
        // expiry is 0, -1 or in the future unlocks every locked section.
        for (PurchaseBean bean : PurchaseSynUtils.getPurchasedStoredRecords()) {
            if (bean.isIap()) {
                if (sku != null && sku.equals(bean.getSkuCode())) return false;
            } else if (bean.isActive() && (bean.getExpiracyDateTime() <= 0 || bean.getExpiracyDateTime() > now)) {
                return false;
            }
        }
        // Reached only when no record unlocks the section, so timed access is the last thing
        // checked.
        return !isTimedAccessRunning(menu);
    }

    private boolean isTimedAccessRunning(Menu menu) {
        if (!AppUtils.isTimeAccess(menu)) return false;
        String unlocked = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
        try {
            // Any positive stored unlock time counts as running, and a missing or non-numeric
            // value counts as not running.
            return unlocked != null && Long.parseLong(unlocked) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** True once the user has redeemed a secret code that opens all content. */
    public boolean hasSecretCode() {
        Context context = MyApplication.getAppContext();
        if (context == null) return false;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Only the presence of a code counts; its value is not checked here.
        return !AppUtils.isEmpty(prefs.getString(KEY_SECRET_CODE, null));
    }

    public void insertEntitlement(PurchaseBean bean) {
        // The one-off flag sends this record through the sku comparison in isLocked.
        bean.setIap(true);
        PurchaseSynUtils.insertPurchaseRecord(bean);
    }

    public void insertSubscription(PurchaseBean bean) {
        // While active, a subscription record unlocks every locked section.
        bean.setIap(false);
        PurchaseSynUtils.insertPurchaseRecord(bean);
    }

    /** A print subscription found at login counts as a subscription for its start and end dates. */
    public void insertPrintSubscription(String startDate, String endDate) {
        Date start = AppUtils.convertDate(startDate);
        Date end = AppUtils.convertDate(endDate);
        // If either date fails to parse, nothing is recorded.
        if (start == null || end == null) return;
        long now = System.currentTimeMillis();
        PurchaseBean bean = new PurchaseBean();
        bean.setSkuCode(PRINT_SUBSCRIPTION_SKU);
        bean.setPurchaseDateTime(start.getTime());
        bean.setExpiracyDateTime(end.getTime());
        // Example: a subscription that started yesterday and ends next month is stored as active.
        // One starting tomorrow is stored inactive and unlocks nothing.
        bean.setActive(start.getTime() <= now && end.getTime() > now);
        insertSubscription(bean);
    }
}
