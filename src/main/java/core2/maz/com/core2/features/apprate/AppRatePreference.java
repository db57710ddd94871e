/*
 * Keeps the rate-us prompt's state in a private SharedPreferences file: the play count, a
 * subscription flag and a done flag. Every accessor goes through prefs(), which yields null when
 * there is no application context. In that case reads return false or 0 and writes do nothing.
 * Writes use apply, so they are saved in the background.
 */
package core2.maz.com.core2.features.apprate;

import android.content.Context;
import android.content.SharedPreferences;

import core2.maz.com.core2.application.MyApplication;

/**
 * What the rate-us prompt remembers: the plays counted, whether the user subscribed, and whether
 * the user already rated or declined.
 */
public class AppRatePreference {
    private static final String PREFS = "app_rate";
    private static final String KEY_SUBSCRIBED = "is_subscription_purchase";
    private static final String KEY_EVENTS = "event_count";
    private static final String KEY_DONE = "dont_show_again";

    private static SharedPreferences prefs() {
        Context context = MyApplication.getAppContext();
        // MyApplication.getAppContext may return null, so this result is null too, and every
        // caller checks for that.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setIsSubscriptionPurchase(boolean purchased) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putBoolean(KEY_SUBSCRIBED, purchased).apply();
    }

    static boolean isSubscriptionPurchase() {
        SharedPreferences p = prefs();
        return p != null && p.getBoolean(KEY_SUBSCRIBED, false);
    }

    /** Counts one finished play and returns the new count. */
    static int incrementEventCount() {
        SharedPreferences p = prefs();
        // Returning 0 without preferences keeps AppRate below its threshold, and the subscription
        // flag also reads false, so no prompt shows.
        if (p == null) return 0;
        // A missing key reads as 0, so the first call stores and returns 1.
        int count = p.getInt(KEY_EVENTS, 0) + 1;
        p.edit().putInt(KEY_EVENTS, count).apply();
        return count;
    }

    static void resetEventCount() {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putInt(KEY_EVENTS, 0).apply();
    }

    static boolean isDontShowAgain() {
        SharedPreferences p = prefs();
        return p != null && p.getBoolean(KEY_DONE, false);
    }

    static void setDontShowAgain() {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putBoolean(KEY_DONE, true).apply();
    }
}
