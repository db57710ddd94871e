/*
 * Build-time settings for the app: its ids, the API keys sent to the TVOD and MAZ services,
 * analytics and SDK switches, screen options, and the server URLs the API clients use. The
 * constants are fixed at compile time. The URL fields are set once when the class loads and can be
 * moved to another server with setBaseUrl.
 */
package core2.maz.com.core2.constants;

import core2.maz.com.core2.BuildConfig;

/**
 * The app's build settings: ids, API keys, analytics and SDK keys, and feature switches. An empty
 * key switches its SDK off.
 */
public class AppConfig {
    public static final String kAppName = "Combo88";
    public static final String kAndroidAppBundleId = BuildConfig.APPLICATION_ID;
    /**
     * A compile-time constant, so classes that read it, such as AppConstants.APP_ID, keep its
     * value until they are rebuilt.
     */
    public static final String AppId = "1088";
    public static final String TVOD_API_KEY = "c88-tvod-key";
    public static final String MAZ_API_KEY = "c88-maz-key";

    public static final boolean IS_STAGING = false;
    public static final boolean IS_TVOD_APP = true;
    public static final boolean IS_BLOOMBERG = false;
    public static final String PLAYER_TYPE = "exo";

    // Analytics and SDK keys
    public static final String GA_TRACKING_ID = "";
    public static final String MASTER_TRACKING_ID = "";
    public static final String kGA4MeasurementID = "";
    public static final String kGA4ApiKey = "";
    public static final boolean IS_FIREBASE_ANALYTICS_ENABLED = false;
    public static final boolean isAnalyticsLogs = false;
    public static final boolean isEnableFaceBookAnalytics = false;
    public static final String KLOCALYTICS_APP_KEY = "combo88-analytics";
    public static final String ONE_SIGNAL_APP_ID = "combo88-push";
    public static final String MEDIA_MELON_CUSTOMER_ID = null;
    public static final String APP_K_SITE_NAME = "combo88";
    public static final String APP_K_SITE_ID = "1088";

    // Screens
    public static final int EPG_HEADER_TIME = 30;
    public static final boolean kEnableControlsLivePlayer = true;
    public static final boolean kHaveAccessToConsumerEmails = true;
    public static final String FEEDBACK_EMAIL = "support@combo88.example";
    /** Login type names by the login screen's pager page. */
    public static final String[] SUBSCRIBER_LOGIN_TYPE_NAMES = {"Email", "Facebook", "Twitter", "Google"};

    // Base URLs: settings, from the system property core2.baseUrl or setBaseUrl; tests and the start
    // command point them at the stand-in backend on this machine (stubs/backend).
    public static String BASE_URL, TVOD_BASE_URL, BCONNECT_BASE_URL, ADOBE_BASE_URL, SEARCH_URL, ANALYTICS_URL,
            AMAZON_ANALYTICS_URL, GAMP_URL;

    static {
        // Runs on first use of the class; the system property core2.baseUrl, when set, takes the
        // place of the built-in default server.
        setBaseUrl(System.getProperty("core2.baseUrl", "http://localhost:8080"));
    }

    /** Points every service at one server; the API clients read these when they are built. */
    public static void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
        TVOD_BASE_URL = baseUrl;
        // Base B gives B/bconnect, which BConnectAPIClient turns into B/bconnect/ before resolving
        // its relative paths.
        BCONNECT_BASE_URL = baseUrl + "/bconnect";
        ADOBE_BASE_URL = baseUrl + "/adobe";
        // Ends in the query key, so callers append the search text straight after it.
        SEARCH_URL = baseUrl + "/search?q=";
        ANALYTICS_URL = baseUrl + "/analytics";
        AMAZON_ANALYTICS_URL = baseUrl + "/mp/collect";
        GAMP_URL = baseUrl + "/collect";
    }
}
