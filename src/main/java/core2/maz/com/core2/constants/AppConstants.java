/*
 * Holds names the rest of the app shares, plus mutable static fields that carry playback,
 * deep-link, subscription and purchase state between screens for the life of the process. The
 * static getters read AppConfig at call time, so they follow any later setBaseUrl. The copied
 * constants and isAmazon are fixed when the class loads. Nothing here is synchronized; the fields
 * are plain statics that any thread can read or write.
 */
package core2.maz.com.core2.constants;

import android.os.Build;

import java.util.ArrayList;

import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementRequestModel;
import core2.maz.com.core2.data.model.Menu;

/**
 * Names shared across the app (keys, tier names, parental-lock screens) and the process-wide
 * playback and navigation state.
 */
public class AppConstants {
    public static final String APP_ID = AppConfig.AppId;
    public static final String MAZ_API_KEY = AppConfig.MAZ_API_KEY;
    public static final String TVOD_URL_PUSH_NOTIFICATION = "/v1/push_notifications";
    public static final String IS_AUTO_PLAY_ENABLED_FOR_DEVICE = "is_auto_play_enabled_for_device";
    /**
     * Starts at the configured player and, unlike the constant it copies, can be changed while the
     * app runs.
     */
    public static String playerType = AppConfig.PLAYER_TYPE;
    /** Amazon devices buy through the Amazon Appstore, the others through Google Play. */
    public static boolean isAmazon = "Amazon".equalsIgnoreCase(Build.MANUFACTURER);

    // TVOD tiers
    public static final String SUBSCRIPTIONS = "subscriptions";
    public static final String PURCHASES = "purchases";
    public static final String RENTALS = "rentals";
    public static final String EVENTS = "events";
    public static final String EXTERNALS = "externals";

    // Parental lock: the bundle key and the screens it selects; apart from the literal actions 1-21
    public static final String UI_TO_SHOW = "ui_to_show";
    public static final int SHOW_REMOVE_UPDATE_PLC_MESSAGE = 30;
    public static final int SHOW_DO_YOU_WANT_TO_SET_NEW_PLC_MESSAGE = 31;
    public static final int PARENTAL_LOCK_CODE_SUCCESSFULLY_SET_MESSAGE = 32;
    public static final int SHOW_INCORRECT_PLC_DOESNT_MATCH_PREVIOUS_CODE_MESSAGE = 33;
    public static final int INVALID_PARENTAL_LOCK_CODE_MESSAGE = 34;
    public static final int SHOW_INVALID_PLC_SHOW_REMOVE_UPDATE_PLC_MESSAGE = 35;
    public static final int WANT_TO_RESET_PARENTAL_LOCK_CODE_MESSAGE = 36;
    public static final int TOO_MANY_ATTEMPTS_RESET_PLC_MESSAGE = 37;
    public static final int VALIDATE_PARENTAL_LOCK_CODE = 38;
    public static final int SET_NEW_PARENTAL_LOCK_CODE = 39;
    public static final int SHOW_SET_RESET_OPTIONS_SETTINGS = 40;
    public static final int CHECK_CONFIG_VALIDATE_PLC_SHOW_REMOVE_UPDATE_PLC_MESSAGE = 41;
    public static final int MAX_PLC_CONFIRM_CODE_INCORRECT_COUNT = 3;

    // Playback and navigation state
    public static boolean showAd = true;
    /**
     * These start false, 0 or null when the process starts and keep whatever a screen last wrote;
     * nothing in this class resets them.
     */
    public static boolean isPauseFromAd;
    public static boolean isResumedFromAd;
    public static boolean IS_AUTO_PLAY_FROM_SECTION;
    public static int currVideoNum;
    public static int simulatedLiveVideoNum;
    public static int simulatedLiveLastVideoNum;
    public static String videoResolution = "";
    public static boolean isDeeplinkAccessed;
    public static Menu currDeeplinkMenu;
    /**
     * Not final, so it can be replaced as well as filled, and either change is seen by every
     * reader.
     */
    public static ArrayList<String> item_path_from_app = new ArrayList<>();
    public static int EPG_TIMELINE_HRS;
    public static int subscriberCall;
    public static boolean isSubscritpionPurchasedChecked;
    public static boolean sendNetworkChangeBroadcast;
    /**
     * Private, so the pending purchase is reached only through the setter and getter below. It is
     * a single slot, so a second purchase started before the first is saved overwrites it.
     */
    private static SaveEntitlementRequestModel entitlementRequestModel;

    /**
     * Fixed at build time; ApiManager uses it to choose the TVOD API or the MAZ one for each
     * account call.
     */
    public static boolean isTvodApp() {
        return AppConfig.IS_TVOD_APP;
    }

    public static boolean isBloomberg() {
        return AppConfig.IS_BLOOMBERG;
    }

    /**
     * Sets sendNetworkChangeBroadcast and returns nothing.
     */
    public static void isSendNetworkChangeBroadcast(boolean send) {
        sendNetworkChangeBroadcast = send;
    }

    /** The entitlement a started store purchase is for, saved once the store confirms it. */
    public static void setEntitlementRequestModel(SaveEntitlementRequestModel model) {
        entitlementRequestModel = model;
    }

    public static SaveEntitlementRequestModel getEntitlementRequestModel() {
        return entitlementRequestModel;
    }

    public static String getBaseUrl() {
        return AppConfig.BASE_URL;
    }

    public static String getBaseUrlTvOd() {
        return AppConfig.TVOD_BASE_URL;
    }

    public static String getAdobeBaseUrlTvOd() {
        return AppConfig.ADOBE_BASE_URL;
    }

    public static String baseSearch() {
        return AppConfig.SEARCH_URL;
    }

    public static String baseAnalytics() {
        return AppConfig.ANALYTICS_URL;
    }

    public static String baseAmazonAnalytics() {
        return AppConfig.AMAZON_ANALYTICS_URL;
    }
}
