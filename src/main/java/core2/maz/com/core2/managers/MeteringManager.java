/*
 * Counts free views of locked items against the limit in the cached app feed. The distinct
 * identifiers viewed and the start of the current period live in private preferences.
 * updateViewCount records a view, resetDate starts a new period and clears the views, and the
 * count getters and isAllowedSavedAndSharingInCaseOfMetereing read them. The feed is read anew on
 * each call, so a new feed changes the limit at once.
 */
package core2.maz.com.core2.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.responsemodel.Metering;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;

/**
 * View metering: with metering in the feed, a user gets a number of free views of locked items
 * per period. Each item counts once per period; a new period starts once the stored one has passed.
 */
public class MeteringManager {
    private static final String PREFS = "metering";
    private static final String KEY_VIEWED = "viewed";
    private static final String KEY_PERIOD_START = "period_start";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Needs the application context to be set.
     */
    private static SharedPreferences prefs() {
        return prefs(MyApplication.getAppContext());
    }

    private static Metering metering() {
        Feed feed = CachingManager.getAppFeed();
        return feed == null ? null : feed.getMetering();
    }

    public static boolean isMeteringExist() {
        Metering metering = metering();
        // A limit of 0 free views means no metering at all.
        return metering != null && metering.getFreeViews() > 0;
    }

    public static int getFreeViewsCount() {
        Metering metering = metering();
        return metering == null ? 0 : metering.getFreeViews();
    }

    private static Set<String> viewed() {
        // Copied because a set from SharedPreferences must not be modified; edits go into the copy
        // and are written back whole.
        return new HashSet<>(prefs().getStringSet(KEY_VIEWED, new HashSet<>()));
    }

    public static int getViewedCount() {
        return viewed().size();
    }

    public static int getRemaningFreeAccessCount() {
        // E.g. 5 free views and 3 viewed leave 2; if the feed lowers the limit below the views
        // counted, the result stays 0.
        return Math.max(0, getFreeViewsCount() - getViewedCount());
    }

    /** Counts a view of an item, once per period. */
    public static void updateViewCount(String identifier) {
        if (TextUtils.isEmpty(identifier)) return;
        Set<String> viewed = viewed();
        // Writes only when the identifier is new, so viewing the same item again costs nothing.
        if (viewed.add(identifier)) prefs().edit().putStringSet(KEY_VIEWED, viewed).apply();
    }

    /** Starts a new period, with no views counted, once the stored one has passed. */
    public static void resetDate(Context context) {
        Metering metering = metering();
        if (context == null || metering == null) return;
        SharedPreferences prefs = prefs(context);
        long now = System.currentTimeMillis();
        long start = prefs.getLong(KEY_PERIOD_START, 0);
        // A start of 0 means no period yet, so one starts now. Otherwise a new one starts once the
        // period's days have passed: with 30 days, after 2,592,000,000 ms.
        if (start == 0 || now - start >= TimeUnit.DAYS.toMillis(metering.getPeriodDays())) {
            // Removing the viewed set resets the count to 0 for the new period.
            prefs.edit().putLong(KEY_PERIOD_START, now).remove(KEY_VIEWED).apply();
        }
    }

    /**
     * Saving or sharing a locked item is allowed without metering, for an item already viewed in
     * this period, or while free views remain.
     */
    public static boolean isAllowedSavedAndSharingInCaseOfMetereing(boolean isLocked, String identifier) {
        if (!isLocked || !isMeteringExist()) return true;
        // E.g. 5 free and 5 viewed: an item already viewed is allowed, a new one is not. This
        // check does not count a view.
        return viewed().contains(identifier) || getRemaningFreeAccessCount() > 0;
    }
}
