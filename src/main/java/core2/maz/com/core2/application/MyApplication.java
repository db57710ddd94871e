/*
 * Sets up process-wide state when the app process starts: it reads bundled JSON assets,
 * initialises the API clients, billing, analytics, social and push SDKs, and exposes the context
 * and instance through static getters. The inner lifecycle handler drives a feed refresh
 * countdown. Each resumed activity other than RetryActivity starts the countdown, and each paused
 * activity cancels and drops it, so it only runs while an activity is in front. The same handler
 * counts started activities, and when the count falls to zero it may remove the audio player and
 * it schedules a feed refresh worker. Static lock and audio flags are shared with the rest of the
 * app through plain getters and setters.
 */
package core2.maz.com.core2.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;

import coil.ImageLoader;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.localytics.androidx.Localytics;
import com.onesignal.OneSignal;
import com.velsarix.android.PushSDK;
import com.velsarix.android.callbacks.PNNotificationLifecycleCallbacks;
import com.velsarix.android.enums.PNLogLevel;
import com.velsarix.android.models.PNNotificationInteraction;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import core2.maz.com.core2.BuildConfig;
import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIRequest;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIRequest;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.model.ConfigurationObject;
import core2.maz.com.core2.data.model.CountryList;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils;
import core2.maz.com.core2.features.feedrefresh.RefreshFeedTimer;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.purchases.google.GooglePurchaseManager;
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient;
import core2.maz.com.core2.features.tvod.TvodConnectAPIRequest;
import core2.maz.com.core2.features.workmanager.WorkerHelperKt;
import core2.maz.com.core2.managers.FacebookManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.RetryActivity;
import core2.maz.com.core2.utills.AppLifecycleObserver;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.LocationUtils;
import core2.maz.com.core2.utills.AltaVexWrapper;
import core2.maz.com.core2.utills.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.UUID;

import kotlinx.coroutines.Job;

public class MyApplication extends Application {
    /**
     * Shared map from a download identifier to the coroutine Job doing that download; it is a
     * plain HashMap with no locking of its own.
     */
    public static HashMap<String, Job> downloadFileIdentifierMap = new HashMap<>();
    private static final String TAG = "MyApplication";
    /**
     * Tick length in milliseconds passed to RefreshFeedTimer, so the countdown ticks once per
     * second.
     */
    public static final int COUNT_DOWN_INTERVAL = 1000;
    /**
     * Countdown length outside staging, taken from BuildConfig.POLLING_TIME: 900000 ms, which is
     * 15 minutes.
     */
    public static final int REFRESH_TIME = BuildConfig.POLLING_TIME;
    /**
     * Assigned at the start of onCreate; static callers that run before then get null.
     */
    private static Context appContext = null;
    public static FirebaseAnalytics mFirebaseAnalytics;
    public static ConfigurationObject configurationObject;
    private static MyApplication mInstance;
    private static AppEventsLogger mLogger;
    private static int scale = 0;
    public static ImageLoader imageLoader;
    static private boolean isLocked = false;
    /**
     * Non-null only between startRefreshTimer and cancelFeedCountTimer; clearing it on cancel
     * makes the next resume build a new timer with the full duration.
     */
    private RefreshFeedTimer feedCountDown;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; zero means no activity
     * is visible.
     */
    private int numStarted = 0;
    /**
     * isAudioPlay and isAudioPlaying are separate flags: isAudioPlaying() reads isAudioPlay, while
     * isIsAudioPlaying() reads isAudioPlaying.
     */
    private static boolean isAudioPlay;
    private static boolean isAudioPlaying;
    private static boolean isLockedAudioPlaying = false;
    private static boolean isToBeResumed = false;

    /**
     * Launch time in whole seconds, set only when Firebase analytics is enabled; otherwise it
     * stays empty.
     */
    public static String ga4SessionId = "";
    /**
     * Launch time in whole seconds, set near the end of onCreate; for example 1700000000123 ms
     * gives "1700000000".
     */
    public static String uniqueTimeStampID = "";


    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are set before any other step because later helpers, such as
        // initialisePushSDK through getAppContext(), reach the app through them.
        appContext = this;
        mInstance = this;
        // Returns at once and parses the country list on a background thread, so ApplicationCache
        // may not hold it yet while the rest of onCreate runs; readConfigJson below is
        // synchronous.
        loadJSONFromAsset();
        readConfigJson();
        // Localytics is auto-integrated only when its app key is both non-null and non-empty.
        if (AppConfig.KLOCALYTICS_APP_KEY != null && !TextUtils.isEmpty(AppConfig.KLOCALYTICS_APP_KEY)) {
            Localytics.autoIntegrate(this);
        }
        if (!AppUtils.isEmpty(AppConfig.ONE_SIGNAL_APP_ID)) {
            OneSignal.initWithContext(this);
            OneSignal.setAppId(AppConfig.ONE_SIGNAL_APP_ID);
        }
        // Billing is also set up again on any later resume while the billing client reports no
        // connection.
        PurchaseHelper.getInstance().purchasesSetup(appContext);
        BConnectAPIClient.init(BConnectAPIRequest.class, getApplicationContext());
        BConnectPreference.init(getApplicationContext());
        MazConnectAPIClient.init(MazConnectAPIRequest.class);
        TvodConnectAPIClient.init(TvodConnectAPIRequest.class);
        GenericUtilsKt.intitateImageLoader();
        /**
         * Add your facebook app id in strings.xml
         */
        if (!TextUtils.isEmpty(getString(R.string.kFacebookAppId)) && !TextUtils.isEmpty(getString(R.string.kFacebookClientToken))) {
            FacebookSdk.sdkInitialize(getApplicationContext());
            FacebookManager.initializeCallbackManager();

            if (AppConfig.isEnableFaceBookAnalytics) {
                AppEventsLogger.activateApp(this);
            }
        }
        TwitterAuthConfig twitterAuthConfig;

        if (AppConstants.isBloomberg()){
            twitterAuthConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY","YOUR_TWITTER_CONSUMER_SECRET");
        }else {
            twitterAuthConfig = new TwitterAuthConfig(getString(R.string.kTwitterKey), getString(R.string.kTwitterSecret));
        }

        // Twitter is configured with a debug-level logger and debug mode on in every build type.
        TwitterConfig twitterConfig = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(twitterAuthConfig)//pass the created app Consumer KEY and Secret also called API Key and Secret
                .debug(true)//enable debug mode
                .build();
        //finally initialize twitter with created configs
        Twitter.initialize(twitterConfig);

        LocationUtils.fillCountryMapData();
        // The app unique id is set to a new random UUID on every process start.
        PersistentManager.setAppUniqueId(UUID.randomUUID().toString());
        // Activities are counted and timed only from here on, so these registrations must come
        // before any activity starts.
        registerActivityLifecycleCallbacks(new ActivityLifecycleHandler());
        AppLifecycleObserver appLifecycleObserver = new AppLifecycleObserver(getApplicationContext());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);

        // Runs before the analytics calls below; when Firebase analytics is disabled,
        // mFirebaseAnalytics stays null.
        initializeFireBaseAnalytics();
        GoogleAnalyaticHandler.logSavedWatchTimeEvent(); // the watched time the last process stored (TotalWatchedTimeBeacon)
        GenericUtilsKt.enableAutoPlayForFirstTime();
        // Dynamic list data is cached only for TVOD apps whose user has completed authentication.
        if (AppConstants.isTvodApp() && PersistentManager.isUserAuthenticationDone()){
            DynamicListUtils.cacheDynamicListData();
        }
        initialisePushSDK();

        // Integer division by 1000L drops the milliseconds and keeps whole seconds.
        long timestampApp = System.currentTimeMillis() / 1000L;
        uniqueTimeStampID = String.valueOf(timestampApp);
        // Only one of two values is passed on: "Authenticated" or "Not Authenticated".
        String status = "Not Authenticated";
        if(PersistentManager.isUserAuthenticationDone()){
            status = "Authenticated";
        }

        // AltaVex is registered only in non-debug builds, with the authentication state
        // captured at launch.
        if(!BuildConfig.DEBUG){
            AltaVexWrapper.registerAltaVex(PersistentManager.getProfileIdentifier(), status);
        }

    }

    /**
     * Configures the push SDK from string resources and registers its notification callback, doing
     * nothing when the app key resource is empty.
     */
    private void initialisePushSDK() {
        // Velsarix is configured only when its app key resource is non-empty. The "<app name>:/"
        // prefix is added to item_path_from_app only in that case.
        if (!AppUtils.isEmpty(getAppContext().getString(R.string.kVelsarixAppKey))) {
            // The prefix is the app name followed by ":/"; for example, an app name of "news" adds
            // "news:/". onCreate calls this once per process, so it is added once.
            AppConstants.item_path_from_app.add(getAppContext().getString(R.string.kAppName) + ":/");
            PushSDK.setLogLevel(PNLogLevel.INFO);
            PushSDK.setConfiguration(getAppContext().getString(R.string.kVelsarixAppKey), this);

            //route notifications to a destination
            PushSDK.registerNotificationLifecycleCallbacks(new PNNotificationLifecycleCallbacks() {

                //React to notification tapped
                @Override
                public boolean onPushSDKDidReceiveNotificationDestination(String url, PNNotificationInteraction interactionMetadata) {
                    // Returns true for every destination and does nothing with the url or the
                    // interaction data.
                    return true;
                }

            });
        }
    }

    /**
     * Initialises FirebaseApp only when none exists yet, then sets the user properties used to tag
     * analytics events.
     */
    private void initializeFireBaseAnalytics() {
        if (AppConfig.IS_FIREBASE_ANALYTICS_ENABLED) {
            long timestamp = System.currentTimeMillis() / 1000L;
            ga4SessionId = String.valueOf(timestamp);
            if (FirebaseApp.getApps(this).isEmpty()) {
                FirebaseApp.initializeApp(this);
            }
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.setUserProperty("app_name", AppConfig.kAppName);
            mFirebaseAnalytics.setUserProperty("app_version", BuildConfig.VERSION_NAME);
            mFirebaseAnalytics.setUserProperty("platform_name", GoogleAnalyaticHandler.getPlatformType());
        }
    }

    /**
     * Reuses an existing timer or builds one lasting 60000 ms on staging and REFRESH_TIME
     * otherwise, then calls start() in either case.
     */
    private void startRefreshTimer() {
        if (feedCountDown == null) {
            feedCountDown = new RefreshFeedTimer(AppConfig.IS_STAGING ? 60000 : REFRESH_TIME, COUNT_DOWN_INTERVAL);
            feedCountDown.setContext(this);
        }
        feedCountDown.start();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Returns the instance recorded in onCreate, or null before then.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Creates the AppEventsLogger on first use and keeps it in the static mLogger, so later calls
     * share one logger.
     */
    public AppEventsLogger getAppLoggerInstance() {
        if (mLogger == null) {
            mLogger = AppEventsLogger.newLogger(this);
            return mLogger;
        } else {
            return mLogger;
        }
    }

    /**
     * Reads the whole country-code asset on a new thread; on IOException it prints the trace and
     * the cache keeps no country list.
     */
    private void loadJSONFromAsset() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream inputStream = getApplicationContext().getAssets().open("Country-code.json");
                    int size = inputStream.available();
                    byte[] buffer = new byte[size];
                    inputStream.read(buffer);
                    inputStream.close();
                    String json = new String(buffer, "UTF-8");
                    CountryList countryList = AppUtils.parseJson(json , CountryList.class);
                    ApplicationCache.getInstance().setCountryList(countryList);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns the display density, for example 2.0 on an xhdpi screen; it needs mInstance, so it
     * can only be used after onCreate.
     */
    public static float getScale() {
        return mInstance.getResources().getDisplayMetrics().density;
    }

    /**
     * This is an inner class so it can use cancelFeedCountTimer and startRefreshTimer on the
     * enclosing application.
     */
    class ActivityLifecycleHandler implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

            Log.d(TAG, "onActivityPaused: ");

            // Android pauses the old activity before resuming the new one, so each screen change
            // cancels the countdown and restarts it from full length.
            cancelFeedCountTimer();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The locale is applied again on every resume, but only when a preferred app language
            // has been stored.
            if(!TextUtils.isEmpty(PersistentManager.getPreferenceApplicationLanguage())){
                Utils.updateLanguageLocale(activity, GenericUtilsKt.getAppLanguage(PersistentManager.getSignatureInfo()));
            }
            Log.d(TAG, "onActivityResumed: ");

            // If billing lost its connection while the app was away, this resume reconnects it.
            if (!GooglePurchaseManager.getBillingClientConnectionState()) {
                Log.d("BillingClientStatus:- ", "calling");
                PurchaseHelper.getInstance().purchasesSetup(appContext);
            }
            // The countdown is not started while RetryActivity is shown.
            if (!(activity instanceof RetryActivity)) {
                startRefreshTimer();
            }
            // start worker when new activity is appear
            WorkerHelperKt.callValidPurchaseWorker(appContext);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            numStarted++;
        }

        @Override
        public void onActivityStopped(Activity activity) {

            Log.d(TAG, "onActivityStopped: ");


            // Example: A starts (1), B starts (2), A stops (1), B stops (0). Only the last stop
            // takes the background branch.
            numStarted--;
            if (numStarted == 0) {
                // The player is removed only while the locked-audio flag is set.
                if (MyApplication.isIsLockedAudioPlaying()) {
                    GlobalPlayerManager.sendRemovePlayer(appContext, "");
                }
                WorkerHelperKt.callRefreshFeedWorker(MyApplication.getAppContext());
            }
        }
    }

    /**
     * Cancels and drops the countdown so that startRefreshTimer builds a new one next time.
     */
    private void cancelFeedCountTimer() {
        if (feedCountDown != null) {
            feedCountDown.cancel();
            feedCountDown = null;
        }
    }

    /**
     * True only when the tracking id has at least two characters, so an empty or one-character id
     * counts as no GA.
     */
    public boolean hasGA() {
        return AppConfig.GA_TRACKING_ID.length() > 1;
    }


    public static boolean isIsLocked() {
        return isLocked;
    }

    public static void setIsLocked(boolean isLocked) {
        MyApplication.isLocked = isLocked;
    }

    public static boolean isAudioPlaying() {
        return isAudioPlay;
    }

    public static void setAudioPlay(boolean isAudioPlaying) {
        MyApplication.isAudioPlay = isAudioPlaying;
    }

    public static boolean isIsAudioPlaying() {
        return isAudioPlaying;
    }

    public static void setIsAudioPlaying(boolean isAudioPlaying) {
        MyApplication.isAudioPlaying = isAudioPlaying;
    }

    public static boolean isIsLockedAudioPlaying() {
        return isLockedAudioPlaying;
    }

    public static void setIsLockedAudioPlaying(boolean isLockedAudioPlaying) {
        MyApplication.isLockedAudioPlaying = isLockedAudioPlaying;
    }

    public static boolean isIsToBeResumed() {
        return isToBeResumed;
    }

    public static void setIsToBeResumed(boolean isToBeResumed) {
        MyApplication.isToBeResumed = isToBeResumed;
    }

    /**
     * Reads configuration.json line by line and joins the lines without newlines before Gson
     * parses them. On any exception it prints the trace and leaves configurationObject unchanged,
     * which means null on a fresh process.
     */
    private void readConfigJson(){

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("configuration.json")));
            StringBuilder sb = new StringBuilder();
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                sb.append(mLine);
            }
            configurationObject = new Gson().fromJson(sb.toString(),ConfigurationObject.class);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
