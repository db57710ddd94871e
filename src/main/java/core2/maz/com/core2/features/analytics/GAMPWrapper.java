/*
 * Reports analytics hits to two channels. It builds parameter query strings, appends them to
 * AppConfig.GAMP_URL and sends them asynchronously through MazConnectAPIClient. When
 * AppConfig.IS_FIREBASE_ANALYTICS_ENABLED is set, most send methods also build a Bundle for the
 * same event and pass it to Firebase Analytics, or to a JSON analytics endpoint in isAmazon
 * builds. Each hit method builds a fragment that starts with its hit type and hands it to
 * makeApiCall, which adds the tracking id and the shared device and app fields. Apart from the
 * singleton instance, no mutable state is kept, and results are only logged.
 */
package core2.maz.com.core2.features.analytics;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.AnalyticsDataForAmazon;
import core2.maz.com.core2.data.api.requestmodel.AnalyticsRequestModel;
import core2.maz.com.core2.data.api.requestmodel.AppName;
import core2.maz.com.core2.data.api.requestmodel.AppVersion;
import core2.maz.com.core2.data.api.requestmodel.Events;
import core2.maz.com.core2.data.api.requestmodel.PlatformName;
import core2.maz.com.core2.data.api.requestmodel.UserProperties;
import core2.maz.com.core2.data.model.GAMPResponseModel;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class GAMPWrapper {
    public static final String TAG = GAMPWrapper.class.getSimpleName();
    /**
     * Each fragment below begins with '&' and is joined with values by plain string concatenation,
     * without URL encoding, so a value that contains '&' would start a new parameter.
     */
    private static final String kGAMPQuery = "?v=1&tid=";
    private static final String kHitType = "&t=";
    private static final String kHitTypeScreenView = "screenview";
    private static final String kHitTypeEvent = "event";
    private static final String kHitTypeItem = "item";
    private static final String kHitTypeTiming = "timing";
    private static final String kHitTypeTransaction = "transaction";
    public static final String kUserActivityBeacon = "User Activity Beacon";
    // Common Fields
    private static final String kPlatformType = "&cd1=";
    private static final String kAppName = "&an=";
    private static final String kAppVersion = "&av=";
    private static final String kAppId = "&aid=";
    private static final String kClientId = "&cid=";
    private static final String kAppSession = "&sc=";
    /**
     * The cd2 slot carries either a content URL or the onboarding marker in kOnBoardingType; no
     * payload built here sets both.
     */
    private static final String kContentUrl = "&cd2=";
    private static final String kUserAgent = "&ua=";
    // Event Fields
    private static final String kEventCategory = "&ec=";//eventCategory.
    private static final String kEventAction = "&ea=";//eventAction.
    private static final String kEventLabel = "&el=";//eventLabel.
    private static final String kEventValue = "&ev=";//eventValue.
    // Transaction Fields
    private static final String kTransactionId = "&ti=";
    private static final String kTransactionAffiliation = "&ta=";
    private static final String kTransactionRevenue = "&tr=";
    private static final String kTransactionShipping = "&ts=";
    private static final String kTransactionTax = "&tt=";
    private static final String kTransactionProductId = "&ic=";
    private static final String kTransactionProductName = "&in=";
    private static final String kTransactionProductPrice = "&ip=";
    /**
     * Quantity and currency are embedded in their fragments, so every item and transaction hit
     * reports one unit in USD.
     */
    private static final String kTransactionProductQuantity = "&iq=1";
    private static final String kTransactionProductCurrency = "&cu=USD";
    private static final String kTransactionProductAction = "&pa=purchase";
    // timing Fields
    private static final String kTimingCategory = "&utc=";
    private static final String kTimingAction = "&utv=";
    private static final String kTimingLabel = "&utl=";
    private static final String kTimingTime = "&utt=";
    // Other params
    private static final String kScreenName = "&cd=";
    private static final String kAppSessionStart = "start";
    private static final String kAppSessionEnd = "end";
    private static final String kAppLaunched = "App Launched";
    private static final String kAppSessionScreenStart = "App Session Start";
    private static final String kAppSessionScreenEnd = "App Session End";
    private static final String kOnBoardingType = "&cd2=Onboarding";
    /**
     * These two fields are computed once, when the class loads, so MyApplication's context must
     * already be available at that point. The user agent is not read again later.
     */
    private static final String kMobileType = GoogleAnalyaticHandler.getPlatformType();
    private static final String userAgent = WebSettings.getDefaultUserAgent(MyApplication.getAppContext());
    private static final String kEventValueFA = "value";
    private static final String kEventCategoryFA = "Category";
    private static final String kEventLabelFA = "Label";
    private static final String kEventScreenViewFA = "Screen View";
    private static final String kEventContentUrlFA = "ContentUrl";
    private static final String kEngagementTime = "engagement_time_msec";
    private static final String kVideoType = "Video_Type";

    /**
     * Lazily created by getInstance and kept for the life of the process.
     */
    private static GAMPWrapper mInstance = null;

    private GAMPWrapper() {
        // This guard rejects a second construction, so getInstance is the only way to obtain the
        // object.
        if (mInstance != null) {
            throw new IllegalStateException("Already instantiated");
        }
    }

    public static GAMPWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new GAMPWrapper();
        }
        return mInstance;
    }

    /**
     * The argument is the whole hit-specific fragment, not only the hit type. It is placed after
     * "&t=", and the shared fields follow it. Example: sendScreenData("Home") passes
     * "screenview&cd=Home" and gets
     * "&cid=<androidId>&t=screenview&cd=Home&cd1=<platform>&an=<appName>&av=16.0&ua=<agent>". The
     * app version is the literal "16.0".
     */
    private String getCommonUrlPart(String hitType) {
        return kClientId + Utils.getAndroidId(MyApplication.getAppContext()) + kHitType + hitType + kPlatformType + kMobileType + kAppName + AppConfig.kAppName + kAppVersion + "16.0" + kUserAgent + userAgent;
    }

    /**
     * true selects the master property used by makeMasterApiCall, and false selects the app's own
     * property.
     */
    private String getTrackingId(boolean forMaster) {
        String kTrackingId;
        if (forMaster) {
            kTrackingId = AppConfig.MASTER_TRACKING_ID;
        } else {
            kTrackingId = AppConfig.GA_TRACKING_ID;
        }
        return kTrackingId;
    }

    /**
     * Session start and end go only to the app's own tracking id, as a screenview named "App
     * Session Start" or "App Session End" with sc=start or sc=end. There is no Firebase
     * counterpart.
     */
    public void sendAppSession(boolean isStart) {
        //We are not sending session to firebase.
        String payload = kHitTypeScreenView + kScreenName + (isStart ? kAppSessionScreenStart : kAppSessionScreenEnd) + kAppSession + (isStart ? kAppSessionStart : kAppSessionEnd);
        makeApiCall(payload);
    }

    public void sendAppLaunch() {
        if (AppConfig.IS_FIREBASE_ANALYTICS_ENABLED) {
            sendAppLaunchToFireBase();
        }
        // The launch hit goes to both tracking ids. The master copy also carries &aid so launches
        // can be told apart per app.
        String payload = kHitTypeEvent + kEventCategory + "MAZ Internal" + kEventAction + kAppLaunched + kEventLabel + kAppLaunched;
        makeApiCall(payload);
        makeMasterApiCall(payload);
    }

    public void sendScreenData(@NonNull String screenName) {
        if (AppConfig.IS_FIREBASE_ANALYTICS_ENABLED) {
            sendScreenDataToFireBase(screenName);
        }
        // Builds a screenview hit. For example, "Home" becomes "screenview&cd=Home" before
        // makeApiCall adds the common fields.
        String payload = kHitTypeScreenView + kScreenName + screenName;
        makeApiCall(payload);
    }

    void sendEventData(@NonNull String eventCategory, @NonNull String eventAction, @NonNull String eventLabel, @NonNull String contentUrl, @NonNull String videoType) {
        if (AppConfig.IS_FIREBASE_ANALYTICS_ENABLED) {
            sendEventDataToFireBase(eventCategory, eventAction, eventLabel, contentUrl, videoType);
        }
        // A cd2 content URL is appended only when contentUrl is non-empty, which keeps an empty
        // "&cd2=" out of the hit.
        boolean isContentUrl = !AppUtils.isEmpty(contentUrl);
        String url = isContentUrl ? (kContentUrl + contentUrl) : "";
        String payload = kHitTypeEvent + kEventCategory + eventCategory + kEventAction + eventAction + kEventLabel + eventLabel + (isContentUrl ? url : "");
        makeApiCall(payload);
    }

    //OnBoarding tracking
    void sendOnBoardingEventData(@NonNull String eventCategory, @NonNull String eventAction, @NonNull String eventLabel) {
        if (AppConfig.IS_FIREBASE_ANALYTICS_ENABLED) {
            sendOnBoardingEventDataToFireBase(eventCategory, eventAction, eventLabel);
        }
        // Every onboarding event carries cd2=Onboarding instead of a content URL.
        String payload = kHitTypeEvent + kEventCategory + eventCategory + kEventAction + eventAction + kEventLabel + eventLabel + kOnBoardingType;
        makeApiCall(payload);
    }


    /**
     * Reports watched time with a fixed action name. contentUrl is appended unconditionally, so
     * callers pass a non-empty URL, which sendTimedEvent checks before calling.
     */
    void sendEventDataValue(@NonNull String eventCategory, @NonNull String eventLabel, Integer eventValue, @NonNull String contentUrl) {
        Log.d("analytics", "duration: " + System.currentTimeMillis() + " " + eventValue);
        String payload = kHitTypeEvent + kEventCategory + eventCategory + kEventAction + "Total Watched Time (In Seconds)" + kEventLabel + eventLabel + kEventValue + eventValue + kContentUrl + contentUrl;
        makeApiCall(payload);
    }

    void sendTimedEvent(@NonNull String timingVariable, @NonNull String timingCategory, @NonNull String timingValue, long timingTIme, @NonNull String contentUrl, @NonNull String videoType) {
        if (AppConfig.IS_FIREBASE_ANALYTICS_ENABLED) {
            sendTimedEventToFirebase(timingVariable, timingCategory, timingValue, timingTIme, contentUrl, videoType);
        }
        Log.d("analytics", "endTimedEvent: " + System.currentTimeMillis() + " " + timingTIme);
        // Only the "Video" category (any case) with a non-empty URL counts as video. Only such
        // hits get an extra watched-time event and a cd2 content URL.
        boolean isContentUrl = "Video".equalsIgnoreCase(timingVariable) && !AppUtils.isEmpty(contentUrl);
        String url = isContentUrl ? (kContentUrl + contentUrl) : "";// For video category
        if (isContentUrl) {
            // Integer division turns milliseconds into whole seconds. For example, 95500 ms
            // becomes 95, which is sent before the timing hit. The timing hit itself keeps the
            // full 95500.
            sendEventDataValue(timingVariable, timingValue, (int) (timingTIme / 1000L), contentUrl);
        }
        String label = timingValue;
        if (!AppUtils.isEmpty(label)) {
            // An ampersand in the label would split the query string, so it is replaced. For
            // example, "Q&A" becomes "QandA".
            label = label.replace("&", "and");
        }
        String payload = kHitTypeTiming + kTimingCategory + timingVariable + kTimingAction + timingCategory + kTimingLabel + label + kTimingTime + timingTIme + (isContentUrl ? url : "");
        makeApiCall(payload);
    }

    /**
     * Empty event names are dropped. In isAmazon builds, the event goes to the JSON endpoint only
     * when a GA4 measurement id is configured; otherwise it is silently discarded. Other builds
     * log directly to Firebase under the sanitised name.
     */
    private void logEventToFirebase(String eventName, Bundle bundle) {
        if (!TextUtils.isEmpty(eventName)) {
            if (AppConstants.isAmazon) {
                if (!TextUtils.isEmpty(AppConfig.kGA4MeasurementID)) {
                    sendAnalyticsDataForAmazon(eventName, bundle);
                }
            } else {
                MyApplication.mFirebaseAnalytics.logEvent(getFormattedEventName(eventName), bundle);
            }
        }
    }

    /**
     * Prefers the profile identifier for TVOD apps, or a positive numeric user id otherwise, and
     * uses either only after authentication. If neither applies, it falls back to a guest id.
     */
    private String getUserId() {
        String userId = "";
        if (AppConstants.isTvodApp()) {
            if (PersistentManager.isUserAuthenticationDone() && !AppUtils.isEmpty(PersistentManager.getProfileIdentifier())) {
                userId = PersistentManager.getProfileIdentifier();
            }
        }
        if (!AppConstants.isTvodApp()) {
            if (PersistentManager.isUserAuthenticationDone() && PersistentManager.getUserId() > 0) {
                userId = String.valueOf(PersistentManager.getUserId());
            }
        }
        if (userId.equalsIgnoreCase("")) {
            String clientId = Utils.getAndroidId(MyApplication.getAppContext());
            // Takes the last four characters of the Android ID, so that ID must be at least four
            // characters long. For example, the ID "…9f3a" with AppId "42" gives "Guest9f3a42".
            userId = "Guest" + clientId.substring(clientId.length() - 4) + AppConfig.AppId;
        }
        return userId;
    }

    private String getFormattedEventName(String text) {
        // Strips each character in the class -+^!)(/@#$&*=,.% anywhere in the text, then collapses
        // whitespace. For example, "Total Watched Time (In Seconds)" becomes "Total Watched Time
        // In Seconds" and then "Total_Watched_Time_In_Seconds".
        text = text.trim().replaceAll("[-+^!)(/@#$&*=,.%]*", "");
        text = text.replaceAll("\\s+", " ");
        text = text.replaceAll(" ", "_");
        text = text.replaceAll("[_]{2,}", "_");
        // '>' is replaced after underscores are collapsed. For example, "A > B" becomes "A_>_B"
        // and then "A_Greater_Than_B".
        text = text.replaceAll(">", "Greater_Than");
        return text;
    }

    private void sendAppLaunchToFireBase() {
        Bundle bundle = getCommonParamsForFireBase();
        bundle.putString(kEventCategoryFA, "MAZ Internal");
        bundle.putString(kEventLabelFA, kAppLaunched);
        logEventToFirebase(kAppLaunched, bundle);
    }

    //____________________________________For FireBase

    private void sendScreenDataToFireBase(@NonNull String screenName) {
        Bundle bundle = getCommonParamsForFireBase();
        // The screen name travels as the Label parameter under the fixed event name "Screen View",
        // cut to 100 characters.
        bundle.putString(kEventLabelFA, getEventValueInLimit(screenName));
        if (AppConstants.isAmazon) {
            // In isAmazon builds, the activity beacon screen also carries a fixed
            // engagement_time_msec value of 240000.
            if (screenName.equalsIgnoreCase(kUserActivityBeacon)) {
                bundle.putString(kEngagementTime, String.valueOf(240000));
            }
        }
        logEventToFirebase(kEventScreenViewFA, bundle);
    }

    private void sendOnBoardingEventDataToFireBase(@NonNull String eventCategory, @NonNull String eventAction, @NonNull String eventLabel) {
        Bundle bundle = getCommonParamsForFireBase();
        bundle.putString(kEventCategoryFA, eventCategory);
        bundle.putString(kEventLabelFA, getEventValueInLimit(eventLabel));
        // The event action becomes the Firebase event name, and the category and label travel as
        // parameters.
        logEventToFirebase(eventAction, bundle);

    }

    private void sendEventDataToFireBase(@NonNull String eventCategory, @NonNull String eventAction, @NonNull String eventLabel, @NonNull String contentUrl, @NonNull String videoType) {
        Bundle bundle = getCommonParamsForFireBase();
        bundle.putString(kEventCategoryFA, eventCategory);
        if (!TextUtils.isEmpty(videoType)) {
            bundle.putString(kVideoType, videoType);
        }
        bundle.putString(kEventLabelFA, getEventValueInLimit(eventLabel));
        // Content URLs longer than 100 characters are not truncated. They are replaced by an empty
        // string, as in the other Firebase senders.
        if (!AppUtils.isEmpty(contentUrl) && contentUrl.length() <= 100) {
            bundle.putString(kEventContentUrlFA, contentUrl);
        } else {
            bundle.putString(kEventContentUrlFA, "");
        }
        logEventToFirebase(eventAction, bundle);
    }

    //endTimedEvent
    private void sendTimedEventToFirebase(@NonNull String timingVariable, @NonNull String timingCategory, @NonNull String timingValue, long timingTIme, @NonNull String contentUrl, @NonNull String videoType) {
        // Truncates to whole seconds the same way sendTimedEvent does, so both channels report the
        // same number.
        int time = (int) (timingTIme / 1000L);
        Bundle bundle = getCommonParamsForFireBase();
        bundle.putString(kEventCategoryFA, timingVariable);
        bundle.putString(kEventLabelFA, getEventValueInLimit(timingValue));
        // The isAmazon path stores the value as a string, while Firebase receives an int.
        // sendAnalyticsDataForAmazon copies both kinds.
        if (AppConstants.isAmazon) {
            bundle.putString(kEventValueFA, String.valueOf(time));
        } else {
            bundle.putInt(kEventValueFA, time);
        }
        if (!TextUtils.isEmpty(videoType)) {
            bundle.putString(kVideoType, videoType);
        }
        if (!AppUtils.isEmpty(contentUrl) && contentUrl.length() <= 100) {
            bundle.putString(kEventContentUrlFA, contentUrl);
        } else {
            bundle.putString(kEventContentUrlFA, "");
        }
        logEventToFirebase(timingCategory, bundle);

        // Mirrors sendTimedEvent. A video with a URL also logs a separate "Total Watched Time (In
        // Seconds)" event.
        if ("Video".equalsIgnoreCase(timingVariable)) {
            if (!AppUtils.isEmpty(contentUrl)) {
                sendEventDataValueToFireBase(timingVariable, timingValue, time, contentUrl);
            }
        }
    }

    private void sendEventDataValueToFireBase(@NonNull String eventCategory, @NonNull String eventLabel, int eventValue, @NonNull String contentUrl) {
        Bundle bundle = getCommonParamsForFireBase();
        bundle.putString(kEventCategoryFA, eventCategory);
        bundle.putString(kEventLabelFA, getEventValueInLimit(eventLabel));
        if (AppConstants.isAmazon) {
            bundle.putString(kEventValueFA, String.valueOf(eventValue));
        } else {
            bundle.putInt(kEventValueFA, eventValue);
        }
        if (!AppUtils.isEmpty(contentUrl) && contentUrl.length() <= 100) {
            bundle.putString(kEventContentUrlFA, contentUrl);
        } else {
            bundle.putString(kEventContentUrlFA, "");
        }
        logEventToFirebase("Total Watched Time (In Seconds)", bundle);
    }

    /**
     * The parameter names do not match their roles. timingTime is the transaction id, timingLabel
     * the affiliation, timingVariable the item id, timingCategory the label, and timingValue both
     * the revenue and the price of a single unit.
     */
    private void sendPurchaseEventToFirebase(@NonNull String timingCategory, @NonNull String timingVariable, double timingValue, @NonNull String timingTime, @NonNull String timingLabel) {
        Bundle bundle = getCommonParamsForFireBase();
        bundle.putString("transaction_id", timingTime);
        bundle.putString("affiliation", timingLabel);
        bundle.putDouble("revenue", timingValue);
        bundle.putInt("tax", 0);
        bundle.putInt("shipping", 0);
        bundle.putString("item_id", timingVariable);
        bundle.putString(kEventLabelFA, getEventValueInLimit(timingCategory));
        bundle.putDouble("price", timingValue);
        bundle.putInt("quantity", 1);
        logEventToFirebase("Transaction", bundle);
    }

    /**
     * Builds the parameters shared by every Firebase event. Each sender starts from this bundle
     * and adds its own keys.
     */
    private Bundle getCommonParamsForFireBase() {
        Bundle bundle = new Bundle();
        bundle.putString("App_Id", AppConfig.AppId);
        bundle.putString("Client_Id", Utils.getAndroidId(MyApplication.getAppContext()));
        if (AppConstants.isAmazon) {
            // Only isAmazon builds send a session id, taken from MyApplication.ga4SessionId.
            bundle.putString("session_id", MyApplication.ga4SessionId);
        }
        bundle.putString("Platform_Type", GoogleAnalyaticHandler.getPlatformType());
        bundle.putString("App_Name", AppConfig.kAppName);
        bundle.putString("App_Version", "16.0");
        // Uses the region from the stored signature info, or "Global" when none is stored.
        if (!AppUtils.isEmpty(PersistentManager.getSignatureInfo())) {
            bundle.putString("Region", PersistentManager.getSignatureInfo().getRegion());
        } else {
            bundle.putString("Region", "Global");
        }

        // Locale.toString gives values such as "en_US". That value is used only when the signature
        // info yields no app language.
        String defLanguage = String.valueOf(Locale.getDefault());
        bundle.putString("Language", !AppUtils.isEmpty(GenericUtilsKt.getAppLanguage(PersistentManager.getSignatureInfo())) ? GenericUtilsKt.getAppLanguage(PersistentManager.getSignatureInfo()) : defLanguage);

        bundle.putString("Authentication_Status", (PersistentManager.isUserAuthenticationDone() ? "Authenticated" : "Not Authenticated"));
        // Affiliate, Profile_Id and User_Id are added only after authentication, and each only
        // when its value is present.
        if (PersistentManager.isUserAuthenticationDone() && !AppUtils.isEmpty(PersistentManager.getIDPDescription())) {
            bundle.putString("Affiliate", PersistentManager.getIDPDescription());
        }
        if (AppConstants.isTvodApp()) {
            if (PersistentManager.isUserAuthenticationDone() && !AppUtils.isEmpty(PersistentManager.getProfileIdentifier())) {
                bundle.putString("Profile_Id", PersistentManager.getProfileIdentifier());
            }
        }
        if (!AppConstants.isTvodApp()) {
            if (PersistentManager.isUserAuthenticationDone() && PersistentManager.getUserId() > 0) {
                bundle.putString("User_Id", String.valueOf(PersistentManager.getUserId()));
            }
        }
        return bundle;
    }

    /**
     * Null or empty input returns "". Longer input keeps its first 100 characters; for example, a
     * 130-character label is cut to 100, while exactly 100 is unchanged.
     */
    private String getEventValueInLimit(String value) {
        if (AppUtils.isEmpty(value)) {
            return "";
        }
        if (value.length() >= 100) {
            value = value.substring(0, 100);
        }
        return value;
    }
//______________End__________

    void sendPurchaseTransactionEvent(@NonNull String timingCategory, @NonNull String timingVariable, double timingValue, @NonNull String timingTime, @NonNull String timingLabel) {
        String value = "";//Optional
        // Uses the same argument roles as sendPurchaseEventToFirebase. The revenue and price are
        // the same double, written by Java's default formatting, so 4.99 appears as "4.99". The
        // empty value string adds nothing to the end.
        String payload = kHitTypeTransaction + kTransactionId + timingTime + kTransactionAffiliation + timingLabel + kTransactionProductId + timingVariable + kTransactionRevenue + timingValue + kTransactionProductName + timingCategory + kTransactionProductQuantity + kTransactionProductPrice + timingValue + kTransactionProductCurrency + value;
        makeApiCall(payload);
    }

    void sendPurchaseItemEvent(@NonNull String timingCategory, @NonNull String timingVariable, double timingValue, @NonNull String timingTime, @NonNull String timingLabel) {
        // Firebase receives the purchase from this item method, not from
        // sendPurchaseTransactionEvent, so it logs one "Transaction" event per item hit.
        if (AppConfig.IS_FIREBASE_ANALYTICS_ENABLED) {
            sendPurchaseEventToFirebase(timingCategory, timingVariable, timingValue, timingTime, timingLabel);
        }
        // The item hit shares its transaction id with the transaction hit, so both hits are tied
        // to one purchase.
        String payload = kHitTypeItem + kTransactionId + timingTime + kTransactionProductId + timingVariable + kTransactionProductName + timingCategory + kTransactionProductQuantity + kTransactionProductPrice + timingValue + kTransactionProductCurrency;
        makeApiCall(payload);
    }

    /**
     * Prefixes the common part with the endpoint, version and app tracking id. For example, it
     * produces GAMP_URL + "?v=1&tid=" + GA_TRACKING_ID + "&cid=…&t=screenview&cd=Home…". The same
     * full URL is copied to internal analytics when isAnalyticsLogs is set.
     */
    private void makeApiCall(@NonNull String paramsPayload) {
        String commonPayload = getCommonUrlPart(paramsPayload);
        String payload = AppConfig.GAMP_URL + kGAMPQuery + getTrackingId(false) + commonPayload;
        Log.d("makeApiCall", "" + payload);
        sendGAMPPayload(payload);
        if (AppConfig.isAnalyticsLogs) {
            sendAnalyticsData(payload);
        }
    }

    /**
     * Same layout as makeApiCall, but with the master tracking id and a trailing &aid=AppId. It
     * has no internal analytics copy.
     */
    private void makeMasterApiCall(@NonNull String paramsPayload) {
        String commonPayload = getCommonUrlPart(paramsPayload);
        String payload = AppConfig.GAMP_URL + kGAMPQuery + getTrackingId(true) + commonPayload + kAppId + AppConfig.AppId;
        sendGAMPPayload(payload);
    }

    /**
     * The request is queued asynchronously, and both outcomes are only logged. A failed hit is
     * neither retried nor reported to the caller.
     */
    private void sendGAMPPayload(String payload) {
        MazConnectAPIClient.getRequest().sendGAMPHit(payload).enqueue(new MazConnectAPICallback<GAMPResponseModel>() {
            @Override
            public void onSuccess(GAMPResponseModel response) {
                Log.d(TAG, "onSuccess: ");
            }

            @Override
            public void onError(String error) {
                Log.d(TAG, "onError: ");
            }
        });
    }

    //Internal analytics.
    private void sendAnalyticsData(String payload) {
        // Sends the complete hit URL, plus &aid=AppId, as the body together with the API key, to
        // the base address from AppConstants.baseAnalytics().
        AnalyticsRequestModel model = new AnalyticsRequestModel(payload + kAppId + AppConfig.AppId, AppConstants.MAZ_API_KEY);
        MazConnectAPIClient.getRequest().sendAnalyticsData(AppConstants.baseAnalytics(), model).enqueue(new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                Log.d(TAG, "onSuccess: ");
            }

            @Override
            public void onError(String error) {
                Log.d(TAG, "onError: ");
            }
        });
    }

    private void sendAnalyticsDataForAmazon(String eventName, Bundle bundle) {
        JsonObject jsonObject = new JsonObject();
        // Copies only String and Integer entries. Doubles, such as revenue and price from purchase
        // events, are left out of the JSON. Any exception on one key is printed, and that key is
        // skipped.
        for (String key : bundle.keySet()) {
            try {
                if (bundle.get(key) instanceof String) {
                    jsonObject.addProperty(key, (String) JSONObject.wrap(bundle.get(key)));
                } else if (bundle.get(key) instanceof Integer) {
                    jsonObject.addProperty(key, (Integer) JSONObject.wrap(bundle.get(key)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The event name is sanitised the same way as for Firebase, and it is sent as a single
        // event inside the list.
        Events events = new Events(getFormattedEventName(eventName), jsonObject);
        List<Events> eventsList = new ArrayList<>();
        eventsList.add(events);
        AppName appName = new AppName(AppConfig.kAppName);
        AppVersion appVersion = new AppVersion("16.0");
        PlatformName platformName = new PlatformName(GoogleAnalyaticHandler.getPlatformType());
        UserProperties userProperties = new UserProperties(appName, appVersion, platformName);

        // The Android ID is the client id, and getUserId supplies the user id, which is a guest id
        // when no one is signed in.
        AnalyticsDataForAmazon analyticsDataForAmazon = new AnalyticsDataForAmazon(Utils.getAndroidId(MyApplication.getAppContext()), getUserId(), eventsList, userProperties);

        // The measurement id and API key from AppConfig go with the body to
        // AppConstants.baseAmazonAnalytics(). As with the other requests, the response is only
        // logged.
        MazConnectAPIClient.getRequest().sendAnalyticsDataForAmazon(AppConstants.baseAmazonAnalytics(), AppConfig.kGA4MeasurementID, AppConfig.kGA4ApiKey,analyticsDataForAmazon).enqueue(new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                Log.d(TAG, "onSuccess: ");
            }

            @Override
            public void onError(String error) {
                Log.d(TAG, "onError: ");
            }
        });
    }
}
