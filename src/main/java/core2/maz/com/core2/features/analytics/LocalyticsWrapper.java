/*
 * Maps the app's analytics calls onto Localytics events. Every sending method first checks
 * isEnabled, so with an empty Localytics key nothing is sent, and it then builds a fresh attribute
 * map. Events are named by joining category and action, except purchases, which are always tagged
 * "Purchase".
 */
package core2.maz.com.core2.features.analytics;

import com.localytics.androidx.Localytics;

import java.util.HashMap;
import java.util.Map;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.utills.AppUtils;

/**
 * The analytics events sent to Localytics, when the app has a Localytics key. An event is named
 * "category - action"; labels, durations and purchase details go in as attributes.
 */
class LocalyticsWrapper {
    /** The session key GoogleAnalyaticHandler keeps an event's value under. */
    private static final String SESSION_VALUE = "EventValue";

    private static boolean isEnabled() {
        return !AppUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY);
    }

    /**
     * For category "Video" and action "Play" the name is "Video - Play"; a null part shows as the
     * text "null".
     */
    private static String name(String category, String action) {
        return category + " - " + action;
    }

    static void logEventToLocalytics(String category, String action) {
        if (isEnabled()) Localytics.tagEvent(name(category, action), new HashMap<>());
    }

    static void logEventToLocalytics(String category, String action, String label) {
        if (!isEnabled()) return;
        Map<String, String> attributes = new HashMap<>();
        // A label that AppUtils.isEmpty rejects is left out rather than sent blank, so the event
        // may go out with no attributes.
        if (!AppUtils.isEmpty(label)) attributes.put(GoogleAnalyaticHandler.kAttributeLabel, label);
        Localytics.tagEvent(name(category, action), attributes);
    }

    /** A timed event that ended: its label and value, and the time spent in seconds. */
    static void sendEndTimeEventToLocalytics(Map<String, String> session, long timeDiff, long timeStart, long timeEnd) {
        // A null session has no category or action to name the event by, so nothing is sent.
        if (!isEnabled() || session == null) return;
        Map<String, String> attributes = new HashMap<>();
        String label = session.get(GoogleAnalyaticHandler.kAttributeLabel);
        if (!AppUtils.isEmpty(label)) attributes.put(GoogleAnalyaticHandler.kAttributeLabel, label);
        String value = session.get(SESSION_VALUE);
        if (!AppUtils.isEmpty(value)) attributes.put(SESSION_VALUE, value);
        // timeDiff is in milliseconds and is cut, not rounded, to whole seconds, so 90500 goes out
        // as "90".
        attributes.put("Duration", String.valueOf(timeDiff / 1000));
        // The name comes from the category and action stored in the session map, so a session
        // missing either gives a name containing "null".
        Localytics.tagEvent(name(session.get(GoogleAnalyaticHandler.kAttributeCategory), session.get(GoogleAnalyaticHandler.kAttributeAction)), attributes);
    }

    static void sendRegistrationEventToLocalytics(String category, String action, String method, boolean signedIn) {
        if (!isEnabled()) return;
        Map<String, String> attributes = new HashMap<>();
        attributes.put("Method", method);
        // Success goes out as the text "true" or "false".
        attributes.put("Success", String.valueOf(signedIn));
        Localytics.tagEvent(name(category, action), attributes);
    }

    static void transactionEvent(String productName, String sku, float price) {
        if (!isEnabled()) return;
        Map<String, String> attributes = new HashMap<>();
        attributes.put("Product", productName);
        attributes.put("SKU", sku);
        // Price keeps Java's float text, so 4.99f goes out as "4.99" and 5f as "5.0".
        attributes.put("Price", String.valueOf(price));
        Localytics.tagEvent("Purchase", attributes);
    }
}
