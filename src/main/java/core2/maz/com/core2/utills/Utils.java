/*
 * Static helpers over shared app state: the UserData preferences, tokens kept by
 * PersistentManager, and the application context from MyApplication. The device id and the user
 * checks read the same preferences file. fireBroadcast posts the local ACTION_PROGRESS_UPDATE
 * intent that download code such as TvodPostDownloadCallback sends after a change.
 */
package core2.maz.com.core2.utills;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.CaptioningManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;

/**
 * Helpers for device identity, users, analytics labels, captions, locale and download broadcasts.
 */
public class Utils {
    /** Preferences holding the stored user records (see AppUtils.storeDataInSharedPreference). */
    public static final String USER_PREFS = "UserData";
    /**
     * It is the presence of these keys in USER_PREFS, not their values, that marks a logged-in or
     * temporary user.
     */
    public static final String KEY_LOGIN_USER = "login";
    public static final String KEY_TEMP_USER = "temp";
    /**
     * Key of the generated fallback id, kept in the same USER_PREFS file as the user records.
     */
    private static final String KEY_DEVICE_ID = "device_id";
    /** Download progress broadcast the download screens listen to. */
    public static final String ACTION_PROGRESS_UPDATE = "com.torritra.progress_update_receiver";

    private Utils() {
    }

    /** Settings.Secure.ANDROID_ID, or a random id kept for this install when the device has none. */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // A null context falls back to the application context, so static code can call this too.
        Context ctx = context != null ? context : MyApplication.getAppContext();
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) return id;
        SharedPreferences prefs = ctx.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_DEVICE_ID, null);
        // The fallback is a UUID with its hyphens removed (32 hex characters). It is written once
        // with apply and reused on every later call.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /** The item's title, else its feed title, else its identifier. */
    public static String getTitleForAnalytics(Menu menu) {
        if (menu == null) return "";
        if (!TextUtils.isEmpty(menu.getTitle())) return menu.getTitle();
        if (!TextUtils.isEmpty(menu.getFeedTitle())) return menu.getFeedTitle();
        return menu.getIdentifier() == null ? "" : menu.getIdentifier();
    }

    /** "saved | title" or "search | title", marked when the item is locked. */
    public static String getSearchScreenLabel(boolean isSaved, boolean isLocked, Menu menu) {
        // For saved true, locked false and title "News", the label is "saved | News"; a locked
        // item also gets " | locked".
        return (isSaved ? "saved" : "search") + " | " + getTitleForAnalytics(menu) + (isLocked ? " | locked" : "");
    }

    public static String getTvodAuthToken() {
        String token = PersistentManager.getAuthToken();
        // Never returns null: a missing token becomes an empty string.
        return token == null ? "" : token;
    }

    /** Tells the download screens that the item's download progress changed. */
    public static void fireBroadcast(String identifier) {
        Intent intent = new Intent(ACTION_PROGRESS_UPDATE);
        // Receivers read the "identifier" extra to know which item changed; a null identifier is
        // sent as is.
        intent.putExtra("identifier", identifier);
        // LocalBroadcastManager keeps the intent inside this process, so only receivers registered
        // with it for ACTION_PROGRESS_UPDATE get it.
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
    }

    /** A logged-in or a temporary (guest) user is known on this device. */
    public static boolean isAnyTypeUserExist() {
        // Checks in order: the authentication flag, then a stored login record, then a temporary
        // user; the first true one stops the rest.
        return PersistentManager.isUserAuthenticationDone() || userPrefs().contains(KEY_LOGIN_USER) || isTempUserExist();
    }

    public static boolean isTempUserExist() {
        return userPrefs().contains(KEY_TEMP_USER);
    }

    private static SharedPreferences userPrefs() {
        return MyApplication.getAppContext().getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
    }

    /** Closed captions follow the system caption setting. */
    public static boolean isCaptionEnabled(Context context) {
        if (context == null) return false;
        CaptioningManager manager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
        // A device without the captioning service counts as captions off.
        return manager != null && manager.isEnabled();
    }

    /** The rows of a list section: its items, each knowing the section as its parent. */
    public static ArrayList<ItemNAd> prepareListForAdapter(ArrayList<Menu> menus, Menu parent) {
        ArrayList<ItemNAd> items = new ArrayList<>();
        if (menus == null) return items;
        for (Menu menu : menus) {
            if (menu == null) continue;
            // Only items without a parent get this one, so a parent set earlier is kept. The Menu
            // objects themselves are changed, and null entries are dropped.
            if (parent != null && menu.getParent() == null) menu.setParent(parent);
            items.add(menu);
        }
        return items;
    }

    /** Switches the context's resources to the language ("en", "es", ...); null keeps the locale. */
    public static void updateLanguageLocale(Context context, String language) {
        if (context == null || TextUtils.isEmpty(language)) return;
        Locale locale = new Locale(language);
        // Locale.setDefault changes the default for the whole process, not just this context.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Taking the layout direction from the locale turns views right-to-left for languages such
        // as Arabic.
        configuration.setLayoutDirection(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }
}
