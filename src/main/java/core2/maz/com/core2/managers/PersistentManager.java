/*
 * Keeps sign-in details, consents, feed state, analytics values, purchase data, parental-lock
 * settings and download bookkeeping as key-value entries in the default SharedPreferences of the
 * application context. Every public accessor goes through a few private helpers. Strings read as
 * "" and booleans as false when absent. Objects go through one shared Gson instance and are read
 * back through a class or TypeToken, so generic collections keep their element types. Some object
 * getters substitute an empty value for a missing entry, while others return null. All writes use
 * apply, and writing a null object deletes the key instead of storing JSON text.
 */
package core2.maz.com.core2.managers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.responsemodel.DownloadingDetailsModel;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SubscriptionInfo;
import core2.maz.com.core2.features.dynamiclist.DynamicListPref;

/**
 * The app's stored settings and state, in the default SharedPreferences. Objects are kept as
 * Gson JSON; a missing entry reads as the type's empty value.
 */
public class PersistentManager {
    /**
     * One Gson instance serves every read and write; Gson keeps no per-call state, so sharing it
     * across calls and threads is fine.
     */
    private static final Gson GSON = new Gson();

    /**
     * Looked up on each call rather than held in a field. The framework hands back the same cached
     * instance for the default file, so every helper sees the others' applied writes.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
    }

    private static String getString(String key) {
        // An absent key gives "", so a caller cannot tell an unset value from one explicitly
        // stored as empty.
        return prefs().getString(key, "");
    }

    private static void putString(String key, String value) {
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after this call already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    private static boolean getBoolean(String key) {
        // Absent flags read as false, so every switch in this class starts off until something
        // sets it.
        return prefs().getBoolean(key, false);
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static <T> T getObject(String key, Type type) {
        // The default here is null rather than "", which is what lets a missing entry be told
        // apart from stored JSON. Text that does not match the requested type makes Gson throw
        // instead of returning null.
        String json = prefs().getString(key, null);
        // The Type argument decides what Gson builds. For example, a TypeToken of
        // ArrayList<String> yields an ArrayList of Strings, where a raw class would give untyped
        // elements. The generic return lets each caller assign the result to its own type.
        return json == null ? null : GSON.fromJson(json, type);
    }

    private static void putObject(String key, Object value) {
        // A null value removes the key, so the next getObject returns null and the wrapping
        // getters fall back to their empty defaults.
        if (value == null) clearSharedPreferenceEntry(key);
        else putString(key, GSON.toJson(value));
    }

    /**
     * Public so callers can drop any single key, including the per-cid download entries written by
     * setDownloadingDetailsModel.
     */
    public static void clearSharedPreferenceEntry(String key) {
        prefs().edit().remove(key).apply();
    }

    // Sign-in and profile

    public static boolean isUserAuthenticationDone() { return getBoolean("user_authentication_done"); }

    public static void setIsUserAuthenticationDone(boolean done) { putBoolean("user_authentication_done", done); }

    /** The policy answer: locale, country, languages and signature. Empty until it was fetched. */
    public static SignatureResponseModel getSignatureInfo() {
        // getObject gives null when nothing was stored or the entry was removed by writing null.
        SignatureResponseModel info = getObject("signature_info", SignatureResponseModel.class);
        // A fresh model is returned instead of null, so callers need no null check. Changes to
        // that empty model are not stored until it is passed to setSignatureInfo.
        return info == null ? new SignatureResponseModel() : info;
    }

    /**
     * Passing null deletes the entry, after which getSignatureInfo hands out new empty models
     * again.
     */
    public static void setSignatureInfo(SignatureResponseModel info) { putObject("signature_info", info); }

    public static String getAuthToken() { return getString("auth_token"); }

    public static void setAuthToken(String token) { putString("auth_token", token); }

    public static String getProfileIdentifier() { return getString("profile_identifier"); }

    public static void setProfileIdentifier(String identifier) { putString("profile_identifier", identifier); }

    /**
     * An int entry read natively, not through Gson; 0 when no id was ever stored.
     */
    public static int getUserId() { return prefs().getInt("user_id", 0); }

    public static void setUserId(int userId) { prefs().edit().putInt("user_id", userId).apply(); }

    public static void setDisplayName(String name) { putString("display_name", name); }

    public static void setIsUnifiedLogin(boolean unified) { putBoolean("unified_login", unified); }

    public static String getIDPDescription() { return getString("idp_description"); }

    public static void setIDPDescription(String description) { putString("idp_description", description); }

    public static void setIDPSessionManager(String sessionManager) { putString("idp_session_manager", sessionManager); }

    public static String getUsersEmailId() { return getString("users_email_id"); }

    public static void setUsersEmailId(String email) { putString("users_email_id", email); }

    public static String getFBToken() { return getString("fb_token"); }

    public static void setFBToken(String token) { putString("fb_token", token); }

    public static String getFBEmail() { return getString("fb_email"); }

    public static void setFBEmail(String email) { putString("fb_email", email); }

    /**
     * Both removals share one editor, so a single apply drops the token and the email together.
     */
    public static void clearFBData() {
        prefs().edit().remove("fb_token").remove("fb_email").apply();
    }

    public static String getGoogleToken() { return getString("google_token"); }

    public static void setGoogleToken(String token) { putString("google_token", token); }

    public static void setDeviceToken(String token) { putString("device_token", token); }

    public static String getAppUniqueId() { return getString("app_unique_id"); }

    public static void setAppUniqueId(String id) { putString("app_unique_id", id); }

    /**
     * Read with Object.class, so Gson produces its generic forms (maps, lists, strings, doubles)
     * rather than a model class.
     */
    public static Object getPrintSubUserInfo() { return getObject("print_sub_user_info", Object.class); }

    public static boolean getPrintSubAllAccessValue() { return getBoolean("print_sub_all_access"); }

    public static void setPrintSubAllAccessValue(boolean allAccess) { putBoolean("print_sub_all_access", allAccess); }

    // Consents and device switches

    public static boolean isGdprConsent() { return getBoolean("gdpr_consent"); }

    public static void setIsGdprConsent(boolean consent) { putBoolean("gdpr_consent", consent); }

    public static boolean isThirdPartyGdprConsent() { return getBoolean("third_party_gdpr_consent"); }

    public static void setIsThirdPartyGdprConsent(boolean consent) { putBoolean("third_party_gdpr_consent", consent); }

    public static boolean isCcpaEnabled() { return getBoolean("ccpa_enabled"); }

    public static void setIsCcpaEnabled(boolean enabled) { putBoolean("ccpa_enabled", enabled); }

    public static boolean getPrivacyPolicyNativeData() { return getBoolean("privacy_policy_native_data"); }

    public static boolean isLocationPermissionEnabled() { return getBoolean("location_permission_enabled"); }

    public static String getSavedLatitude() { return getString("saved_latitude"); }

    public static String getSavedLongitude() { return getString("saved_longitude"); }

    /**
     * The key comes from AppConstants rather than a literal, so any other code using that constant
     * reads and writes this same entry.
     */
    public static boolean getIsAutoPlayEnabledForDevice() { return getBoolean(AppConstants.IS_AUTO_PLAY_ENABLED_FOR_DEVICE); }

    public static void setIsAutoPlayEnabledForDevice(boolean enabled) { putBoolean(AppConstants.IS_AUTO_PLAY_ENABLED_FOR_DEVICE, enabled); }

    public static boolean getIsNotificationEnabledForDevice() { return getBoolean("notification_enabled_for_device"); }

    public static void setIsNotificationEnabledForDevice(boolean enabled) { putBoolean("notification_enabled_for_device", enabled); }

    /** Whether the user has set the notification switch at all. */
    public static boolean getIsUserNotificationEnabledForDevice() { return getBoolean("user_notification_enabled_for_device"); }

    public static void setIsUserNotificationEnabledForDevice(boolean set) { putBoolean("user_notification_enabled_for_device", set); }

    public static boolean getIsUserAnalyticsTrackingEnabledForDevice() { return getBoolean("user_analytics_tracking_enabled"); }

    public static void setIsUserAnalyticsTrackingEnabledForDevice(boolean enabled) { putBoolean("user_analytics_tracking_enabled", enabled); }

    public static boolean isAnalyticsLoggedEnableOnStaging() { return getBoolean("analytics_logged_on_staging"); }

    public static String getLayoutThemeOnStaging() { return getString("layout_theme_on_staging"); }

    // App and feed state

    public static String getPreferenceApplicationLanguage() { return getString("application_language"); }

    public static void setPreferenceApplicationLanguage(String language) { putString("application_language", language); }

    public static int getPreferenceAppSessionID() { return prefs().getInt("app_session_id", 0); }

    public static void setFeedDate(String date) { putString("feed_date", date); }

    /** Comma-separated ids of the locked feeds whose free views were used. */
    public static String getConsumedFeed() { return getString("consumed_feed"); }

    /**
     * Stored as one plain string; splitting on and joining with commas is left to the callers.
     */
    public static void setConsumedFeed(String consumed) { putString("consumed_feed", consumed); }

    /** "Locked", "Expired", the time the timed access started (ms) or "" for a feed. */
    public static String getFeedUnLockedTime(String identifier) { return getString("feed_unlocked_time_" + identifier); }

    public static void setFeedUnLockedTime(String identifier, String value) { putString("feed_unlocked_time_" + identifier, value); }

    public static boolean isOnBoardingFlowShown() { return getBoolean("onboarding_flow_shown"); }

    /**
     * Both methods write an explicit boolean, and an absent key reads as false, so a fresh install
     * reads as not shown.
     */
    public static void SetOnBoardingFlowShown() { putBoolean("onboarding_flow_shown", true); }

    public static void UnsetOnBoardingFlowShown() { putBoolean("onboarding_flow_shown", false); }

    public static void setIsAppLauchedFromNotification(boolean fromNotification) { putBoolean("app_launched_from_notification", fromNotification); }

    /**
     * This goes through putObject, so the payload is stored Gson-encoded as a JSON string literal,
     * with quotes and escapes, and a null payload removes the entry.
     */
    public static void setItemPayLoadObject(String payload) { putObject("item_payload", payload); }

    public static String getSavedImagePath() { return getString("saved_image_path"); }

    public static void setSavedImagePath(String path) { putString("saved_image_path", path); }

    public static String getSavedFillImagePath() { return getString("saved_fill_image_path"); }

    public static void setSavedFillImagePath(String path) { putString("saved_fill_image_path", path); }

    /** Identifiers of the saved items. */
    public static ArrayList<String> getSavedItems() {
        // The anonymous TypeToken subclass captures the full generic type at runtime, which a
        // plain class literal cannot do.
        ArrayList<String> items = getObject("saved_items", new TypeToken<ArrayList<String>>() {}.getType());
        // The empty list returned for a missing entry is not stored until it is passed to
        // saveItems.
        return items == null ? new ArrayList<>() : items;
    }

    /**
     * The whole list is rewritten as one JSON array on each save, keeping its order and any
     * duplicates.
     */
    public static void saveItems(ArrayList<String> identifiers) { putObject("saved_items", identifiers); }

    public static HashSet<DynamicListPref> getDynamicListCids() {
        // No fallback here: returns null when nothing was stored. Gson rebuilds the HashSet by
        // adding each element, so DynamicListPref's equals and hashCode decide which entries
        // collapse.
        return getObject("dynamic_list_cids", new TypeToken<HashSet<DynamicListPref>>() {}.getType());
    }

    public static void setDynamicListCids(HashSet<DynamicListPref> cids) { putObject("dynamic_list_cids", cids); }

    // Analytics

    public static String getItemTitle() { return getString("item_title"); }

    public static void setItemTitle(String title) { putString("item_title", title); }

    /** The playing video's analytics event (action, label, content id and URL) for the beacon. */
    public static String getEventAction() { return getString("event_action"); }

    public static void setEventAction(String action) { putString("event_action", action); }

    public static String getEventLabel() { return getString("event_label"); }

    public static void setEventLabel(String label) { putString("event_label", label); }

    public static void setContentId(String id) { putString("content_id", id); }

    public static String getContentUrl() { return getString("content_url"); }

    public static void setContentUrl(String url) { putString("content_url", url); }

    public static String getVideoId() { return getString("video_id"); }

    public static void setVideoId(String id) { putString("video_id", id); }

    /** Watched seconds by item, sent with the total watched time beacon. */
    public static Map<String, String> getVideoWatchedTime() {
        // Read as a HashMap, although the method's declared type is Map; a missing entry becomes a
        // new empty HashMap that is not stored until saveVideoWatchedTime.
        Map<String, String> map = getObject("video_watched_time", new TypeToken<HashMap<String, String>>() {}.getType());
        return map == null ? new HashMap<>() : map;
    }

    /**
     * Replaces the whole map; null deletes it.
     */
    public static void saveVideoWatchedTime(Map<String, String> watched) { putObject("video_watched_time", watched); }

    /**
     * Returns null when no subscription info was stored or it was cleared with null.
     */
    public static SubscriptionInfo getSubscriptionInfo() { return getObject("subscription_info", SubscriptionInfo.class); }

    public static void setSubscriptionInfo(SubscriptionInfo info) { putObject("subscription_info", info); }

    public static String getMparticleMeteringCategoryInfo() { return getString("metering_category_info"); }

    public static void setMparticleMeteringCategoryInfo(String info) { putString("metering_category_info", info); }

    // Entitlements and store purchases

    public static String getSavedEntitlementList() { return getString("saved_entitlement_list"); }

    /**
     * Entitlement data is kept as JSON text built by the caller, not encoded through Gson here, so
     * parsing it is the caller's job.
     */
    public static void setSavedEntitlementList(String json) { putString("saved_entitlement_list", json); }

    public static String getSavedFallBackEntitlementData() { return getString("saved_fallback_entitlement_data"); }

    public static void setSavedFallBackEntitlementData(String json) { putString("saved_fallback_entitlement_data", json); }

    public static String getAmazonPurchasedSKU() { return getString("amazon_purchased_sku"); }

    public static void setAmazonPurchasedSKU(String sku) { putString("amazon_purchased_sku", sku); }

    public static String getPurchaseEndDateData() { return getString("purchase_end_date_data"); }

    public static void setPurchaseEndDateData(String data) { putString("purchase_end_date_data", data); }

    /** Whether a restore was asked for, and from which screen (for analytics). */
    public static boolean getRestorePurchaseIsReceipt() { return getBoolean("restore_purchase_is_receipt"); }

    public static String getRestorePurchaseFromScreenName() { return getString("restore_purchase_screen_name"); }

    // Parental lock

    public static String getParentalLockCodeDownload() { return getString("parental_lock_code"); }

    public static void setParentalLockCodeDownload(String code) { putString("parental_lock_code", code); }

    public static String getParentalLockSelectedRating() { return getString("parental_lock_selected_rating"); }

    public static void setParentalLockSelectedRating(String rating) { putString("parental_lock_selected_rating", rating); }

    /** When the parental code was last entered (ms). */
    public static long getIdleTimeForParentalLock() { return prefs().getLong("parental_lock_idle_time", 0); }

    public static void setIdleTimeForParentalLock(long time) { prefs().edit().putLong("parental_lock_idle_time", time).apply(); }

    // Downloads

    public static HashMap<String, Integer> getDownloadProgressMap() {
        // Returns null when never stored; with the TypeToken, Gson reads the numbers back as
        // Integer values.
        return getObject("downloads_progress_map_for_pref", new TypeToken<HashMap<String, Integer>>() {}.getType());
    }

    public static void setDownloadProgressMap(HashMap<String, Integer> map) { putObject("downloads_progress_map_for_pref", map); }

    public static HashMap<String, Integer> getDownloadStateMap() {
        return getObject("downloads_state_map_for_pref", new TypeToken<HashMap<String, Integer>>() {}.getType());
    }

    public static void setDownloadStateMap(HashMap<String, Integer> map) { putObject("downloads_state_map_for_pref", map); }

    public static HashMap<String, String> getDownloadURLsMap() {
        return getObject("downloads_urls_map_for_pref", new TypeToken<HashMap<String, String>>() {}.getType());
    }

    public static void setDownloadURLsMap(HashMap<String, String> map) { putObject("downloads_urls_map_for_pref", map); }

    /** When each download was first played (ms), by cid. */
    public static HashMap<String, Long> getDownloadItemPlayModel() {
        // The TypeToken makes Gson read the timestamps as Long values rather than doubles, so
        // millisecond values keep full precision.
        return getObject("downloads_item_play_map_for_pref", new TypeToken<HashMap<String, Long>>() {}.getType());
    }

    public static void setDownloadItemPlayModel(HashMap<String, Long> map) { putObject("downloads_item_play_map_for_pref", map); }

    public static HashMap<String, Menu> getDownloadExpiredMapModel() {
        // Each value is rebuilt as a Menu by Gson from the stored JSON, keyed by the same strings
        // it was saved under.
        return getObject("downloads_expired_map_for_pref", new TypeToken<HashMap<String, Menu>>() {}.getType());
    }

    public static void setDownloadExpiredMapModel(HashMap<String, Menu> map) { putObject("downloads_expired_map_for_pref", map); }

    /** Size and progress of a download, kept under its cid. */
    public static DownloadingDetailsModel getDownloadingDetailsModel(String cid) {
        // The cid itself is the preference key, with no prefix, so these entries share one
        // namespace with every other key in the file. A null cid returns null without reading.
        return cid == null ? null : getObject(cid, DownloadingDetailsModel.class);
    }

    /**
     * A null model removes the cid's entry through putObject.
     */
    public static void setDownloadingDetailsModel(String cid, DownloadingDetailsModel model) { putObject(cid, model); }

    public static boolean getIsDownloadsTOSPopupDisabled() { return getBoolean("downloads_tos_popup_disabled"); }

    public static void setIsDownloadsTOSPopupDisabled(boolean disabled) { putBoolean("downloads_tos_popup_disabled", disabled); }
}
