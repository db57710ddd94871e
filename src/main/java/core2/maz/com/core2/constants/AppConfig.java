package core2.maz.com.core2.constants;

import core2.maz.com.core2.BuildConfig;

/**
 * The app's build settings: ids, API keys, analytics and SDK keys, and feature switches. An empty
 * key switches its SDK off.
 */
public class AppConfig {
    public static final String kAppName = "Combo88";
    public static final String kAndroidAppBundleId = BuildConfig.APPLICATION_ID;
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
    public static final String KLOCALYTICS_APP_KEY = "";
    public static final String ONE_SIGNAL_APP_ID = "";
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

    // Base URLs (the backend owner sets these)
    public static final String BASE_URL = System.getProperty("core2.baseUrl", "http://localhost:8080");
    public static final String TVOD_BASE_URL = BASE_URL + "/tvod";
    public static final String ADOBE_BASE_URL = BASE_URL + "/adobe";
    public static final String SEARCH_URL = BASE_URL + "/search?q=";
    public static final String ANALYTICS_URL = BASE_URL + "/analytics";
    public static final String AMAZON_ANALYTICS_URL = BASE_URL + "/mp/collect";
}
