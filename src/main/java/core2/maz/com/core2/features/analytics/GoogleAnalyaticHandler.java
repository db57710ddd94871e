/*
 * Records analytics for screens, content views, purchases, registration and metering. Events go
 * through GAMPWrapper and, for many of them, LocalyticsWrapper, and a text trace is appended to
 * the analytics file when staging logging is on. Timed events work in pairs: a start method stores
 * a session map keyed by its action string in one of seven static maps and logs a start event, and
 * the matching end method looks up that action, sends the elapsed milliseconds and removes the
 * entry. Labels are built by walking menu parents through AppFeedManager, and getItemPath also
 * rewrites a shared breadcrumb list in AppConstants. Video-category starts persist a watched-time
 * snapshot through PersistentManager and run a TotalWatchedTimeBeacon until a Video session ends,
 * while purchase logging reads the SubscriptionInfo held by PersistentManager and clears it once
 * logged.
 */
package core2.maz.com.core2.features.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.velsarix.android.PushSDK;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SubscriptionInfo;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.features.beacon.TotalWatchedTimeBeacon;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppLifecycleObserver;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members; the session maps are plain HashMaps and the beacon field is
 * reassigned without locking, so every caller in the process shares this one copy of the state.
 */
public class GoogleAnalyaticHandler {

    /**
     * Platform labels returned by getPlatformType; inside this class they appear only in the
     * staging trace text.
     */
    private static final String PLATFORM_TYPE_ANDROID = "Android-Mobile";
    private static final String PLATFORM_TYPE_AMAZON = "Amazon-Mobile";
    /**
     * Keys of every session map built here. Each value is stored as a String, including the start
     * time, which is epoch milliseconds written with String.valueOf and read back with
     * Long.parseLong.
     */
    public static final String kAttributeCategory = "Category";
    public static final String kAttributeAction = "Action";
    public static final String kAttributeLabel = "Label";
    public static final String kStartTime = "StartTime";
    public static final String kVideoCategory = "Video";
    /**
     * Present only in the persisted watched-time snapshot: startVideoTimedEvent writes 0 and
     * saveWatchedTime overwrites it with the milliseconds elapsed since kStartTime.
     */
    private static final String kDuration = "Duration";
    private static final String kAttributeValue = "EventValue";
    private static final String kVideoType = "Video_Type";

    /**
     * Open timed sessions, one map per content kind, so the same action text in two kinds cannot
     * collide. Keys are action strings: a second start with an action already present replaces the
     * first and loses its start time, so only one timed event is sent when it ends. Entries are
     * removed when ended and otherwise stay for the life of the process. The numbers are initial
     * capacities, not limits.
     */
    private static Map<String, Map<String, String>> sessionList = new HashMap<>(5);
    private static Map<String, Map<String, String>> pdfSessionList = new HashMap<>(4);
    private static Map<String, Map<String, String>> videoSessionList = new HashMap<>(5);
    private static Map<String, Map<String, String>> audioSessionList = new HashMap<>(4);
    private static Map<String, Map<String, String>> onBoardingSessionList = new HashMap<>(4);
    private static Map<String, Map<String, String>> imageOpenSessionList = new HashMap<>(4);
    private static Map<String, Map<String, String>> articleSessionList = new HashMap<>(4);

    /**
     * Created by startWatchedTimeBeacon and set back to null by cancelWatchedTimeBeacon, so at
     * most one instance is held at a time.
     */
    private static TotalWatchedTimeBeacon totalWatchedTimeBeacon;

    /**
     * Chooses the label from AppConstants.isAmazon alone; any other build reports
     * PLATFORM_TYPE_ANDROID.
     */
    public static String getPlatformType() {
        if (AppConstants.isAmazon) return PLATFORM_TYPE_AMAZON;
        return PLATFORM_TYPE_ANDROID;
    }

    /**
     * Creates the beacon lazily and reuses it. start is called on each Video-category start that
     * passes the feed check, including on an instance an earlier start already started.
     */
    private static void startWatchedTimeBeacon() {
        if (totalWatchedTimeBeacon == null) {
            totalWatchedTimeBeacon = new TotalWatchedTimeBeacon(60 * 1000, 1000);
        }
        totalWatchedTimeBeacon.start();
    }

    /**
     * Cancels and forgets the beacon so the next start builds a new instance; with no beacon held
     * this does nothing.
     */
    private static void cancelWatchedTimeBeacon() {
        if (totalWatchedTimeBeacon != null) {
            totalWatchedTimeBeacon.cancel();
            totalWatchedTimeBeacon = null;
        }
    }

    /**
     * Sends path in the fourth argument of sendEventData, the slot logEvent fills with the event
     * value, while the label slot gets an empty string. Unlike logEvent, no ampersand replacement
     * happens, and LocalyticsWrapper receives only category and action.
     */
    public static void logEventToGA(String category, String action, String path) {
        GAMPWrapper.getInstance().sendEventData(category, action, "", path, "");
        LocalyticsWrapper.logEventToLocalytics(category, action);

        // The trace is written only when both the persisted toggle and the build flag are true.
        // The same guard repeats in every logging method, writing the text to logcat at error
        // level and appending it to the analytics file.
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String testingEvent = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],\n [ Method Name : logEventToGA ],\n"
                    + "[ Category Name : " + category + " ],\n" + "[ action : " + action + " ],\n,"
                    + "[ PlatformType : " + getPlatformType() + " ]\n\n";
            Log.e("Analytics", testingEvent);
            FileManager.appendTextInAnalyticsFile(testingEvent);
        }
    }

    /**
     * The four-argument form used throughout this class: it always asks logEvent to forward to
     * LocalyticsWrapper and sends no video type.
     */
    public static void logEventToGA(String category, String action, String label, String eventValue) {
        logEvent(category, action, label, true, eventValue, "");
    }

    /**
     * Shared sender for plain events and for the start of every timed session. It cleans the
     * label, sends it with the event value and video type to GAMPWrapper, optionally forwards it
     * to LocalyticsWrapper, then writes the staging trace.
     */
    public static void logEvent(String category, String action, String label, boolean needLocalytics, String eventValue, String Videotype) {

        // Ampersands in labels become the word and, so a label such as Q&A is sent as QandA; the
        // trace shows the cleaned label too.
        if (!AppUtils.isEmpty(label)) {
            label = label.replace("&", "and");
        }

        String eventName;

        GAMPWrapper.getInstance().sendEventData(category, action, label, eventValue, Videotype);

        // Timed starts pass false here, so LocalyticsWrapper only learns of them at the end
        // through sendEndTimeEventToLocalytics, which receives the whole session map.
        if (needLocalytics) {
            LocalyticsWrapper.logEventToLocalytics(category, action, label);
        }

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            eventName = "\u005B Method Name : logEventToGA \u005D,\n" + "\u005B Category Name : " + category + " \u005D,\n" + "\u005B action : " + action + " \u005D,\n" +
                    "\u005B EventValue : " + eventValue + " \u005D\n\u005B label :  " + label + " \u005D,\n" + "\u005B PlatformType : " + getPlatformType() + " \u005D"
                    + " \n\n";

            Log.e("Analytics-screen", eventName);
            FileManager.appendTextInAnalyticsFile(eventName);
        }
    }

    /**
     * Onboarding variant with the same ampersand cleanup. Data goes through
     * sendOnBoardingEventData and nothing is forwarded to LocalyticsWrapper; the registration
     * helpers that call this send their own LocalyticsWrapper event.
     */
    public static void logEventOnBoarding(String category, String action, String label) {

        if (!AppUtils.isEmpty(label)) {
            label = label.replace("&", "and");
        }

        String eventName;

        GAMPWrapper.getInstance().sendOnBoardingEventData(category, action, label);
        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            eventName = "[ Method Name : logEventOnBoarding ],\n" + "[ Category Name : " + category + " ],\n" + "[ action : " + action + " ],\n" +
                    "[ label :  " + label + " ],\n" + "[ PlatformType : " + getPlatformType() + " ] ,\n[ Custom Dimension :  Onboarding]\n\n";

            Log.e("Analytics-screen", eventName);
            FileManager.appendTextInAnalyticsFile(eventName);
        }
    }

    /**
     * Sends path unchanged as the screen name to GAMPWrapper; nothing goes to LocalyticsWrapper
     * here.
     */
    public static void logScreenView(String path, String locale) {
        String sendScreenPath = path;
        GAMPWrapper.getInstance().sendScreenData(sendScreenPath);

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String eventName = "\u005B TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "\u005D," +
                    "\n\u005B Method Name : logScreenView " + "\u005D," + "\n\u005B ScreenName: " + sendScreenPath + " \u005D,\n" +
                    "\u005B PlatformType : " + getPlatformType() + " \u005D \n\n";
            Log.e("Analytics-screen", eventName);
            FileManager.appendTextInAnalyticsFile(eventName);
        }
    }

    /*
     * Starts observing screen time for the given action.
     */
    public static void startTimedEvent(String category, String action, String label, String value, String videoType) {
        // One timestamp feeds both the stored session and the trace, so the logged start time
        // equals the one endTimedEvent later subtracts. kVideoType is stored only when non-empty,
        // so sessions without it hand null to sendTimedEvent at the end.
        long time = Calendar.getInstance().getTimeInMillis();
        Map<String, String> session = new HashMap<>();
        session.put(kAttributeLabel, label);
        session.put(kAttributeAction, action);
        session.put(kAttributeCategory, category);
        session.put(kStartTime, String.valueOf(time));
        session.put(kAttributeValue, value);

        if (!TextUtils.isEmpty(videoType)) {
            session.put(kVideoType, videoType);
        }

        // Keyed by action, so endTimedEvent must be given the same action text;
        // TimeInFeedStartLogEvent relies on this by storing that action for endTimeInFeedEvent.
        sessionList.put(action, session);

        // The start itself is also sent as an ordinary event, with the session's value and video
        // type, before any trace is written.
        logEvent(category, action, label, false, value, videoType);

        String eventName="";

        if ((PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING)) {
            eventName = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],\n[ Method Name : startTimedEvent ],\n"
                    + " [ Category Name : " + category + " ], \n [ action : " + action + " ],\n [ label :  " + label
                    + " ], \n [ EventValue :  " + value + " ], \n [ PlatformType : " + getPlatformType()
                    + " ,\n [ Start Time : " + DateUtils.convertLongToDate(time, "dd/MM/yyyy hh:mm:ss") + " ] \n\n";
            Log.e("Analytics", eventName);
            FileManager.appendTextInAnalyticsFile(eventName);
        }
    }

    // PDF

    public static void setPdfStartTimeEvent(boolean isLockedPdf, Menu menuModel) {
        // A null menu logs nothing. The action encodes the lock state, for example PDF View
        // (Locked). The label is the item path from getItemPath, which also updates the shared
        // breadcrumb, and the value is the content URL.
        if (menuModel != null) {
            String eventName = "PDF View (" + (isLockedPdf ? "Locked" : "Unlocked") + ")";
            String path = getItemPath(menuModel);
            startPdfTimedEvent("PDF", eventName, path, menuModel.getContentUrl());
            //Offline event
            if (!AppUtils.isInternetAvailableOnDevice()) {
                // While offline a second, parallel session is opened under its own action so both
                // durations are reported; it shares the same label and value.
                startPdfTimedEvent("PDF", "PDF View (Offline)", path, menuModel.getContentUrl());
            }
        }
    }

    /**
     * Must be given the same lock flag as the start, since the action text is the lookup key. The
     * offline session is ended only when the device is also offline at this moment.
     */
    public static void setPdfEndTime(boolean isLockedPdf) {
        endPdfTimedEvent("PDF View (" + (isLockedPdf ? "Locked" : "Unlocked") + ")", "");

        if (!AppUtils.isInternetAvailableOnDevice()) {
            endPdfTimedEvent("PDF View (Offline)", "");
        }

    }

    /*
     * Starts observing PDF view time for the given action.
     */
    private static void startPdfTimedEvent(String category, String action, String label, String value) {
        // Same session shape as startTimedEvent, stored in pdfSessionList and without a video
        // type.
        long time = Calendar.getInstance().getTimeInMillis();
        Map<String, String> session = new HashMap<>();
        session.put(kAttributeLabel, label);
        session.put(kAttributeAction, action);
        session.put(kAttributeCategory, category);
        session.put(kStartTime, String.valueOf(time));
        session.put(kAttributeValue, value);

        pdfSessionList.put(action, session);

        logEvent(category, action, label, false, value, "");
        String eventName = "";
        if ((PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING)) {
            eventName = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],\n[ Method Name : startPdfTimedEvent ],\n"
                    + " [ Category Name : " + category + " ], \n [ action : " + action + " ],\n [ label :  " + label + " ], \n"
                    + " [EventValue:  " + value + " ], \n"
                    + " [ PlatformType : " + getPlatformType() + " ,\n [ Start Time : " + DateUtils.convertLongToDate(time, "dd/MM/yyyy hh:mm:ss")
                    + " ] \n\n";

            Log.e("Analytics", eventName);
            FileManager.appendTextInAnalyticsFile(eventName);
        }
    }

    private static void endPdfTimedEvent(String eventName, String eventValue) {
        // An action with no open session, such as a second end call, is ignored.
        if (pdfSessionList.get(eventName) != null) {
            Map<String, String> session = pdfSessionList.get(eventName);
            long timeEnd;

            // An empty value falls back to the one stored at start. setPdfEndTime always passes an
            // empty string, so the stored content URL is what gets sent.
            if (AppUtils.isEmpty(eventValue)) {
                eventValue = session.get(kAttributeValue);
            }

            // Elapsed time is wall-clock milliseconds: a session stored at 1700000000000 and ended
            // at 1700000045250 sends 45250, and the trace shows 45 seconds by integer division.
            long timeStart = Long.parseLong(session.get(kStartTime));
            timeEnd = Calendar.getInstance().getTimeInMillis();
            long timeDiff = timeEnd - timeStart;

            GAMPWrapper.getInstance().sendTimedEvent(session.get(kAttributeCategory), session.get(kAttributeAction), session.get(kAttributeLabel), timeDiff, eventValue, "");
            // LocalyticsWrapper receives the whole session map with the start, end and difference,
            // rather than separate fields.
            LocalyticsWrapper.sendEndTimeEventToLocalytics(session, timeDiff, timeStart, timeEnd);

            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                FileManager.appendTextInAnalyticsFile(getContent("endPdfTimedEvent", timeStart, timeEnd, timeDiff, session));
            }

            // Removed only after both senders ran, so a repeated end finds nothing and sends
            // nothing.
            pdfSessionList.remove(eventName);
        }
    }


    //audio begin

    public static void startAudioTimedEvent(String category, String action, String label, String value) {
        // Audio sessions go into audioSessionList keyed by action, so setAudioEndTimeEvent must
        // rebuild exactly the action strings used at start.
        long time = Calendar.getInstance().getTimeInMillis();
        Map<String, String> session = new HashMap<>();
        session.put(kAttributeLabel, label);
        session.put(kAttributeAction, action);
        session.put(kAttributeCategory, category);
        session.put(kStartTime, String.valueOf(time));
        session.put(kAttributeValue, value);
        audioSessionList.put(action, session);
        logEvent(category, action, label, false, value, "");


        String eventName = "";
        if ((PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING)) {

            eventName = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],"
                    + "\n[ Method Name : startAudioTimedEvent ]," + "\n [ Category : " + category + " ],"
                    + "\n [ action : " + action
                    + " ],\n  [ label :  " + label + " ],\n [ PlatformType : " + getPlatformType()
                    + ",\n [ Start Time : " + DateUtils.convertLongToDate(time, "dd/MM/yyyy hh:mm:ss") + " ] \n\n";

            Log.e("Analytics", eventName);
            Log.d("AudioSessionList", "startAudioTimedEvent: "+label);

            FileManager.appendTextInAnalyticsFile(eventName);
        }


    }

    /*
         To stop observing screen time
         */
    public static void endAudioTimedEvent(String eventName) {

        String eventNames = "";
        // Ends the audio session for this action using the category, label and value captured at
        // start; an unknown action is ignored.
        if (audioSessionList.get(eventName) != null) {
            Map<String, String> session = audioSessionList.get(eventName);

            long timeStart = Long.parseLong(session.get(kStartTime));
            long timeEnd = Calendar.getInstance().getTimeInMillis();

            long timeDiff = timeEnd - timeStart;

            GAMPWrapper.getInstance().sendTimedEvent(session.get(kAttributeCategory), session.get(kAttributeAction), session.get(kAttributeLabel), timeDiff, session.get(kAttributeValue), "");
            LocalyticsWrapper.sendEndTimeEventToLocalytics(session, timeDiff, timeStart, timeEnd);

            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                eventNames = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],[ Method Name : endAudioTimedEvent],\n [ Duplicate -> eventName for testing purpose "
                        + eventName + " ],\n"
                        + " [ action : " + session.get(kAttributeAction) + " ],\n [ Category : " + session.get(kAttributeCategory) + " ],\n [ label : " + session.get(kAttributeLabel) + " ],\n [ EventValue : " + session.get(kAttributeValue) + " ],\n [ PlatformType : " + getPlatformType() + " ,"
                        + "\n [ Start Time : " + DateUtils.convertLongToDate(timeStart, "dd/MM/yyyy hh:mm:ss") + " ],\n [ End Time : " + DateUtils.convertLongToDate(timeEnd, "dd/MM/yyyy hh:mm:ss")
                        + " ],\n [ Difference Time : " + timeDiff / 1000 + " ] \n\n";

                Log.e("Analytics", eventNames);
                Log.d("AudioSessionList", "endAudioTimedEvent: "+session.get(kAttributeLabel));

                FileManager.appendTextInAnalyticsFile(eventNames);
            }
            // Removing the entry makes a repeated end call a no-op.
            audioSessionList.remove(eventName);
        }
    }

    //audio end

    //on Boarding begin

    public static void startOnBoardingTimedEvent(String category, String action, String label, String value) {
        // Onboarding screens keep their own map, so their actions cannot collide with ordinary
        // timed events of the same name.
        long time = Calendar.getInstance().getTimeInMillis();
        Map<String, String> session = new HashMap<>();
        session.put(kAttributeLabel, label);
        session.put(kAttributeAction, action);
        session.put(kAttributeCategory, category);
        session.put(kStartTime, String.valueOf(time));
        session.put(kAttributeValue, value);
        onBoardingSessionList.put(action, session);
        logEvent(category, action, label, false, value, "");


        String eventName = "";
        if ((PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING)) {

            eventName = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],"
                    + "\n[ Method Name : startOnBoardingTimedEvent ]," + "\n [ Category : " + category + " ],"
                    + "\n [ action : " + action
                    + " ],\n  [ label :  " + label + " ],\n [ PlatformType : " + getPlatformType()
                    + ",\n [ Start Time : " + DateUtils.convertLongToDate(time, "dd/MM/yyyy hh:mm:ss") + " ] \n\n";

            Log.e("Analytics", eventName);
            Log.d("OnBoardingSessionList", "startOnBoardingTimedEvent: "+label);

            FileManager.appendTextInAnalyticsFile(eventName);
        }


    }

    /*
         To stop observing screen time
         */
    public static void endOnBoardingTimedEvent(String eventName) {

        String eventNames = "";
        // Same end sequence as the audio variant, reading from and clearing onBoardingSessionList;
        // an unknown action is ignored.
        if (onBoardingSessionList.get(eventName) != null) {
            Map<String, String> session = onBoardingSessionList.get(eventName);

            long timeStart = Long.parseLong(session.get(kStartTime));
            long timeEnd = Calendar.getInstance().getTimeInMillis();

            long timeDiff = timeEnd - timeStart;

            GAMPWrapper.getInstance().sendTimedEvent(session.get(kAttributeCategory), session.get(kAttributeAction), session.get(kAttributeLabel), timeDiff, session.get(kAttributeValue), "");

            LocalyticsWrapper.sendEndTimeEventToLocalytics(session, timeDiff, timeStart, timeEnd);


            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                eventNames = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],[ Method Name : endOnBoardingTimedEvent],\n [ Duplicate -> eventName for testing purpose "
                        + eventName + " ],\n"
                        + " [ action : " + session.get(kAttributeAction) + " ],\n [ Category : " + session.get(kAttributeCategory) + " ],\n [ label : " + session.get(kAttributeLabel) + " ],\n [ EventValue : " + session.get(kAttributeValue) + " ],\n [ PlatformType : " + getPlatformType() + " ,"
                        + "\n [ Start Time : " + DateUtils.convertLongToDate(timeStart, "dd/MM/yyyy hh:mm:ss") + " ],\n [ End Time : " + DateUtils.convertLongToDate(timeEnd, "dd/MM/yyyy hh:mm:ss")
                        + " ],\n [ Difference Time : " + timeDiff / 1000 + " ] \n\n";

                Log.e("Analytics", eventNames);
                Log.d("OnBoardingSessionList", "endOnBoardingTimedEvent: "+session.get(kAttributeLabel));
                FileManager.appendTextInAnalyticsFile(eventNames);
            }
            onBoardingSessionList.remove(eventName);
        }
    }

    //on boarding end

    //videoStart
    public static void startVideoTimedEvent(String category, String action, String label, String value, String videoType) {
        // Opens a video session like startTimedEvent but in videoSessionList, and may also start
        // watched-time tracking below.
        long time = Calendar.getInstance().getTimeInMillis();
        Map<String, String> session = new HashMap<>();
        session.put(kAttributeLabel, label);
        session.put(kAttributeAction, action);
        session.put(kAttributeCategory, category);
        session.put(kStartTime, String.valueOf(time));
        session.put(kAttributeValue, value);
        if (!TextUtils.isEmpty(videoType)) {
            session.put(kVideoType, videoType);
        }
        videoSessionList.put(action, session);
        logEvent(category, action, label, false, value, videoType);

        String eventName = "";

        // Watched-time tracking runs only when the cached feed exists, its total-watched-time flag
        // is set and the category is Video, compared ignoring case. The snapshot starts with
        // Duration 0 and the same start time as the session.
        if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().iskTotalWatchedTimeBeaconing()) {
            // Check for Video category
            if (kVideoCategory.equalsIgnoreCase(category)) {
                Map<String, String> totalWatchedTimeSession = new HashMap<>();
                totalWatchedTimeSession.put(kAttributeAction, action);
                totalWatchedTimeSession.put(kAttributeLabel, label);
                totalWatchedTimeSession.put(kAttributeCategory, category);
                totalWatchedTimeSession.put(kStartTime, String.valueOf(time));
                totalWatchedTimeSession.put(kDuration, String.valueOf(0));
                totalWatchedTimeSession.put(kAttributeValue, value);

                if (!TextUtils.isEmpty(videoType)) {
                    totalWatchedTimeSession.put(kVideoType, videoType);
                }

                // PersistentManager holds a single snapshot, so each qualifying start overwrites
                // the previous one, including when one play opens several Video sessions at once.
                PersistentManager.saveVideoWatchedTime(totalWatchedTimeSession);
                //start beaconing
                startWatchedTimeBeacon();

            }
        }

        if ((PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING)) {
            eventName = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],"
                    + "\n[ Method Name : startVideoTimedEvent ]," + "\n [ Category : " + category + " ],"
                    + "\n [ action : " + action
                    + " ],\n  [ label :  " + label + " ],\n [ PlatformType : " + getPlatformType()
                    + ",\n [ Start Time : " + DateUtils.convertLongToDate(time, "dd/MM/yyyy hh:mm:ss") + " ] \n\n";

            Log.e("Analytics", eventName);
            FileManager.appendTextInAnalyticsFile(eventName);
        }
    }

    /*
      To stop observing screen time
      */
    public static void endVideoTimedEvent(String eventName, String videoType) {
        Log.d("TotalWatchedTime", "endVideoTimedEvent: ");
        String eventNames = "";
        // The video type sent at the end comes from this call's argument, not from the value
        // stored at start.
        if (videoSessionList.get(eventName) != null) {
            Map<String, String> session = videoSessionList.get(eventName);
            long timeStart = Long.parseLong(session.get(kStartTime));
            long timeEnd = Calendar.getInstance().getTimeInMillis();
            long timeDiff = timeEnd - timeStart;

            GAMPWrapper.getInstance().sendTimedEvent(session.get(kAttributeCategory), session.get(kAttributeAction), session.get(kAttributeLabel), timeDiff, session.get(kAttributeValue), videoType);
            LocalyticsWrapper.sendEndTimeEventToLocalytics(session, timeDiff, timeStart, timeEnd);

            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                eventNames = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],[ Method Name : endVideoTimedEvent],\n [ Duplicate -> eventName for testing purpose "
                        + eventName + " ],\n"
                        + " [ action : " + session.get(kAttributeAction) + " ],\n [ Category : " + session.get(kAttributeCategory) + " ],\n [ label : " + session.get(kAttributeLabel) + " ],\n [ EventValue : " + session.get(kAttributeValue) + " ],\n [ PlatformType : " + getPlatformType() + " ,"
                        + "\n [ Start Time : " + DateUtils.convertLongToDate(timeStart, "dd/MM/yyyy hh:mm:ss") + " ],\n [ End Time : " + DateUtils.convertLongToDate(timeEnd, "dd/MM/yyyy hh:mm:ss")
                        + " ],\n [ Difference Time : " + timeDiff / 1000 + " ] \n\n";
                Log.e("Analytics", eventNames);
                FileManager.appendTextInAnalyticsFile(eventNames);
            }
            // The entry is removed before the watched-time cleanup, which reads the category from
            // the local copy of the session.
            videoSessionList.remove(eventName);

            // Any ended Video-category session clears the single persisted snapshot and cancels
            // the beacon, whether or not the feed flag was set at start. Ending the Saved session
            // of a play does so too.
            if (kVideoCategory.equalsIgnoreCase(session.get(kAttributeCategory))) {
                //Save Empty Hashmap
                PersistentManager.saveVideoWatchedTime(new HashMap<String, String>());
                //stop beaconing
                cancelWatchedTimeBeacon();
            }
        }
    }


    /**
     * Refreshes Duration in the persisted snapshot with the total time since its start, not an
     * increment: a start at 1000000 and a call at 1090000 store 90000. An empty or missing
     * snapshot, as left after an end or a log, is left alone.
     */
    public static void saveWatchedTime() {
        Log.d("TotalWatchedTime: ", "saveWatchedTime: ");
        Map<String, String> totalWatchedTimeSession = PersistentManager.getVideoWatchedTime();

        if (totalWatchedTimeSession != null && !totalWatchedTimeSession.isEmpty()) {
            long timestamp = Long.parseLong(totalWatchedTimeSession.get(kStartTime));
            long timeDiff = Calendar.getInstance().getTimeInMillis() - timestamp;
            totalWatchedTimeSession.put(kDuration, String.valueOf(timeDiff));
            PersistentManager.saveVideoWatchedTime(totalWatchedTimeSession);
        }
    }

    /**
     * Sends the persisted snapshot as one timed event when its Duration is positive, then always
     * stores an empty snapshot so it is not sent twice. A Duration still at 0, because
     * saveWatchedTime has not run since the start, sends nothing.
     */
    public static void logSavedWatchTimeEvent() {
        Log.d("TotalWatchedTime: ", "logSavedWatchTimeEvent: ");
        Map<String, String> totalWatchedTimeSession = PersistentManager.getVideoWatchedTime();

        String videoType = "";

        if (totalWatchedTimeSession != null && !totalWatchedTimeSession.isEmpty()) {
            long timeDiff = Long.parseLong(totalWatchedTimeSession.get(kDuration));
            videoType = totalWatchedTimeSession.get(kVideoType);
            // Send to GA if only time duration exist
            if (timeDiff > 0) {
                GAMPWrapper.getInstance().sendTimedEvent(totalWatchedTimeSession.get(kAttributeCategory), totalWatchedTimeSession.get(kAttributeAction)
                        , totalWatchedTimeSession.get(kAttributeLabel), timeDiff, totalWatchedTimeSession.get(kAttributeValue), videoType);
            }
        }
        PersistentManager.saveVideoWatchedTime(new HashMap<String, String>());
    }

    /**
     * Builds the end-of-session trace text and also writes it to logcat; callers append the
     * returned text to the analytics file. Difference Time is in whole seconds, so 125900 ms
     * prints as 125.
     */
    private static String getContent(String eventName, long timeStart, long timeEnd, long timeDiff, Map<String, String> session) {
        String eventNames;

        eventNames = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],\n[ Method Name : " + eventName + " ]," + "\n [ action : " + session.get(kAttributeAction) + " ],\n" +
                " [ Category : " + session.get(kAttributeCategory) + " ],\n" + " [ label : " + session.get(kAttributeLabel) + " ],\n" +
                " [ EventValue : " + session.get(kAttributeValue) + " ],\n" +
                " [ PlatformType : " + getPlatformType() + " ,\n" +
                " [ Start Time : " + DateUtils.convertLongToDate(timeStart, "dd/MM/yyyy hh:mm:ss") + " ]," +
                "\n [ End Time : " + DateUtils.convertLongToDate(timeEnd, "dd/MM/yyyy hh:mm:ss") + " ]" +
                ",\n [ Difference Time : " + timeDiff / 1000 + " ] \n\n";

        Log.e("Analytics", eventNames);

        return  eventNames;

    }

    /*
     To stop observing screen time
     */
    public static void endTimedEvent(String eventName) {
        String eventNames ;
        // Ends a session opened by startTimedEvent, sending the stored video type along with
        // category, action, label and value; unknown actions are ignored.
        if (sessionList.get(eventName) != null) {
            Map<String, String> session = sessionList.get(eventName);
            long timeStart = Long.parseLong(session.get(kStartTime));
            long timeEnd = Calendar.getInstance().getTimeInMillis();
            long timeDiff = timeEnd - timeStart;

            GAMPWrapper.getInstance().sendTimedEvent(session.get(kAttributeCategory), session.get(kAttributeAction), session.get(kAttributeLabel), timeDiff, session.get(kAttributeValue), session.get(kVideoType));
            LocalyticsWrapper.sendEndTimeEventToLocalytics(session, timeDiff, timeStart, timeEnd);

            /*Write the log to the analytics file for testing*/

            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {

                // The shared formatter writes to logcat itself, so only the file append is done
                // here.
                eventNames = getContent("endTimedEvent",timeStart,timeEnd,timeDiff,session);

                FileManager.appendTextInAnalyticsFile(eventNames);
            }

            sessionList.remove(eventName);
        }
    }

    /**
     * Looks up a product's price in the cached feed's subscription list, where the first entry
     * whose IAP identifier equals productId ignoring case wins. An empty productId, a missing
     * feed, an empty list or no match all give 0.
     */
    public static float getSubscriptionPrice(String productId) {
        Feed feed = CachingManager.getAppFeed();

        if (TextUtils.isEmpty(productId)) return 0.0f;

        if (feed == null) return 0.0f;

        if (feed.getSubscriptions() == null || feed.getSubscriptions().size() == 0) return 0.0f;

        for (Subscriptions subscriptions : feed.getSubscriptions()) {
            if (subscriptions.getIap() != null && !TextUtils.isEmpty(subscriptions.getIap().getIdentifier())) {
                if (productId.equalsIgnoreCase(subscriptions.getIap().getIdentifier())) {
                    return subscriptions.getIap().getPrice();
                }
            }
        }

        return 0.0f;
    }

    /**
     * Rounds by scaling: round(9.994, 2) scales to 999.4, Math.round gives 999, and the result is
     * 9.99. A negative precision throws IllegalArgumentException. Above 18 the power of ten
     * exceeds the long range, so the cast clamps the factor to Long.MAX_VALUE.
     */
    public static double round(double value, int precision) {
        if (precision < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, precision);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Builds the path of titles, outermost first, joined by " | ". For an item Clip under Shows
     * under Home, the parent walk gives [Shows, Home], Clip is inserted in front, and reversing
     * yields Home | Shows | Clip. A parent with an empty identifier leaves only the item's title.
     */
    public static String getCompletePath(Menu menu) {
        ArrayList<String> list = new ArrayList<>();
        Menu parentModel = getParent(menu);
        String title = Utils.getTitleForAnalytics(menu);
        if (parentModel == null) {
            list.add(title);
        } else {
            if (!TextUtils.isEmpty(parentModel.getIdentifier())) {
                recursiveCheckParent(parentModel, list);
            }
        }

        // Skips the item's own title when an ancestor already has the same title, so it is not
        // repeated.
        if (!list.contains(title)) {
            list.add(0, title);
        }

        // The parent walk collects titles innermost first; reversing puts the outermost ancestor
        // first and the item last.
        Collections.reverse(list);
        String path = TextUtils.join(" | ", list);

        // The saved item title is appended when it is set and not already present. The check is a
        // substring test, so a title found inside any part of the path, such as Show inside Shows,
        // is not added.
        if (!TextUtils.isEmpty(PersistentManager.getItemTitle()) && !path.contains(PersistentManager.getItemTitle())) {
            path = path + " | " + PersistentManager.getItemTitle();
        }

        return path;
    }

    /**
     * Same title path as getCompletePath but without the saved item title. It also updates the
     * shared breadcrumb in AppConstants.item_path_from_app and reports it. A null menu returns
     * null before any of that.
     */
    public static String getItemPath(Menu menu) {
        ArrayList<String> list = new ArrayList<>();
        if (menu == null) return null;
        Menu parentModel = getParent(menu);
        String title = Utils.getTitleForAnalytics(menu);
        if (parentModel == null) {
            list.add(title);
        } else {
            if (!TextUtils.isEmpty(parentModel.getIdentifier())) {
                recursiveCheckParent(parentModel, list);
            }
        }

        if (!list.contains(title)) {
            list.add(0, title);
        }

        Collections.reverse(list);
        String path = TextUtils.join(" | ", list);

        // An empty breadcrumb is seeded with the app name, which stays at index 0 in every case
        // below.
        if (AppUtils.isEmpty(AppConstants.item_path_from_app)) {
            AppConstants.item_path_from_app.add( AppConfig.kAppName);
        }

        // Breadcrumb update by path depth: with [App] and path [Home] it becomes [App, Home]. Any
        // other one-level path resets it to the app name plus that level, so [App, Home, Shows]
        // and [News] give [App, News]. A two-level path trims back to where its first level
        // already sits and appends the second, so [App, Home, Shows] and [Home, Clip] give [App,
        // Home, Clip]; if the first level is absent, both levels are appended. Deeper paths leave
        // it unchanged.
        if (AppConstants.item_path_from_app.size() == 1 && list.size() == 1) {
            AppConstants.item_path_from_app.add(list.get(0));
        } else if (list.size() == 1) {
            AppConstants.item_path_from_app = getSubArrayList(AppConstants.item_path_from_app, 0, 0);
            AppConstants.item_path_from_app.add(list.get(0));
        } else if (list.size() == 2) {
            // The search starts at index 1 so the app name at index 0 is never matched; after the
            // loop the flag reflects whether the break fired.
            Boolean isFound = false;
            for (int x = 1; x < AppConstants.item_path_from_app.size(); x++) {
                if (TextUtils.equals(AppConstants.item_path_from_app.get(x), list.get(0))) {
                    AppConstants.item_path_from_app = getSubArrayList(AppConstants.item_path_from_app, 0, x);
                    AppConstants.item_path_from_app.add(list.get(1));
                    isFound = true;
                    break;
                } else {
                    isFound = false;
                }
            }
            if (!isFound) {
                AppConstants.item_path_from_app.addAll(list);
            }
        }
        // The breadcrumb joined with slashes goes to trackActivity, while callers get the " | "
        // path.
        String path1 = TextUtils.join("/", AppConstants.item_path_from_app);

        PushSDK.UserProfile.trackActivity(path1);
        return path;
    }


    /**
     * Copies elements from index 0 through end inclusive into a new list, skipping indices beyond
     * the list's size, so getSubArrayList(list, 0, x) keeps the first x + 1 elements.
     */
    private static ArrayList<String> getSubArrayList(ArrayList<String> list, int start, int end) {
        ArrayList<String> listFromArray = new ArrayList<>();
        for (int i = 0; i <= end; i++) {
            if (i < list.size()) {
                listFromArray.add(list.get(i));
            }
        }
        return listFromArray;
    }


    /**
     * Adds this menu's title, then recurses to its parent while that parent exists and has an
     * identifier. When AppConstants.isTvodApp() returns true, only the menu passed in is added.
     * Titles are collected innermost first, which is why callers reverse the list.
     */
    private static void recursiveCheckParent(Menu parentModel, ArrayList<String> list) {
        String title = Utils.getTitleForAnalytics(parentModel);
        list.add(title);
        Menu child = getParent(parentModel);
        if (child != null
                && !TextUtils.isEmpty(child.getIdentifier())
                && !AppConstants.isTvodApp()) {
            recursiveCheckParent(child, list);
        }
    }


    /**
     * A null menu, or one without an identifier, has no parent; otherwise AppFeedManager looks the
     * parent up by identifier.
     */
    private static Menu getParent(Menu childModel) {
        if (childModel != null && !TextUtils.isEmpty(childModel.getIdentifier())) {
            return AppFeedManager.getParent(childModel.getIdentifier());
        }

        return null;
    }

    /*
    log a completed subscription purchase
     */
    public static void subscriptionLogEvent(String productId, boolean isOnBoarding) {

        // Logs a completed subscription from the SubscriptionInfo held by PersistentManager. With
        // none held, nothing is logged, which also turns a repeated call after the final clear
        // into a no-op.
        SubscriptionInfo subscriptionInfo = PersistentManager.getSubscriptionInfo();
        if (subscriptionInfo == null) return;

        String path = "";
        String action = "";
        String category = "";
        String subscriptionType;

        // Without an item identifier, the screen view names the subscription type and whether it
        // was the section or the window, for example Sub | type | Subscribe Section.
        if (TextUtils.isEmpty(subscriptionInfo.getIdentifier())) {
            category = subscriptionInfo.getCategoryName();
            subscriptionType = getSubscriptionType(productId);

            String sectionName = "Subscribe Section";

            // Any screen name other than exactly Sub Section, including null, is reported as the
            // window.
            if (!"Sub Section".equals(subscriptionInfo.getScreenName())) {
                sectionName = "Subscribe Window";
            }

            logScreenView("Sub | " + subscriptionType + " | " + sectionName, "");

            // Onboarding changes only the window case, which then goes through logEventOnBoarding
            // with the Subscriptions category instead of the stored one.
            if ("Sub Section".equalsIgnoreCase(subscriptionInfo.getScreenName())) {
                logEventToGA(category, "Sub Purchase - Sub Section", subscriptionType, "");
            } else {
                if(isOnBoarding){
                    logEventOnBoarding("Subscriptions", "Sub Purchase - Sub Window", subscriptionType);
                }else {
                    logEventToGA(category, "Sub Purchase - Sub Window", subscriptionType, "");
                }
            }
        } else {

            // With an identifier, the item is resolved and the label puts the subscription type in
            // front of the item's complete path.
            Menu item = getMenuItem(subscriptionInfo.getIdentifier());

            category = subscriptionInfo.getCategoryName();
            action = getActionForSubscription(item);
            path = getCompletePath(item);

            subscriptionType = getSubscriptionType(productId);
            String labelPath = "";
            if (isOnBoarding) {
                labelPath = subscriptionType + " | " + getCompletePath(item);
            } else {
                labelPath = subscriptionType + " | " + getCompletePath(item);
            }
            logScreenView("Sub | " + subscriptionType + " | " + path, "");

            // The CTA state from getActionForSubscription is used only for time-access items or
            // when metering exists; otherwise the plain Sub Purchase - CTA action is sent.
            if (AppUtils.isTimeAccess(item) || MeteringManager.isMeteringExist()) {
                logEventToGA(category, action, labelPath, "");
            } else {
                logEventToGA(category, "Sub Purchase - CTA", labelPath, "");
            }

        }

        // The transaction is named by subscription type and flagged as a subscription, so a zero
        // price falls back to the feed price. The saved info is cleared last.
        transactionEvent(subscriptionType, productId, true, subscriptionInfo.getPrice());
        PersistentManager.setSubscriptionInfo(null);
    }

    /*
    log a completed single in-app purchase
     */
    public static void purchaseLogEvent(String productId) {

        // Logs a completed single purchase from the saved SubscriptionInfo. Nothing is sent
        // without an item identifier, but the saved info is cleared either way.
        SubscriptionInfo subscriptionInfo = PersistentManager.getSubscriptionInfo();
        if (subscriptionInfo == null) return;

        String path = "";
        String action = "";
        String category = "";

        if (!TextUtils.isEmpty(subscriptionInfo.getIdentifier())) {
            Menu item = getMenuItem(subscriptionInfo.getIdentifier());
            category = subscriptionInfo.getCategoryName();
            action = getActionForPurchases(item);
            if (AppUtils.isTimeAccess(item) || MeteringManager.isMeteringExist()) {
                // The label prefers the item's feed title and falls back to its analytics title;
                // the value is the content URL.
                logEventToGA(category, action, TextUtils.isEmpty(item.getFeedTitle()) ? Utils.getTitleForAnalytics(item) : item.getFeedTitle(), item.getContentUrl());
            } else {
                logEventToGA(category, "Single Purchase - CTA", TextUtils.isEmpty(item.getFeedTitle()) ? Utils.getTitleForAnalytics(item) : item.getFeedTitle(), item.getContentUrl());
            }

            // Items shown as sections are named by their own title plus their feed title instead
            // of the parent walk; that path names both the screen view and the transaction.
            if (AppFeedManager.isContentAsSection(item.getIdentifier())) {
                path = Utils.getTitleForAnalytics(item) + " | " + item.getFeedTitle();
            } else {
                path = getCompletePath(item);
            }


            logScreenView("Purchase | " + path, "");
            transactionEvent(path, productId, false, subscriptionInfo.getPrice());
        }

        PersistentManager.setSubscriptionInfo(null);
    }

    /**
     * Maps a product to AppUtils.getDuration of the matching subscription's duration, matching IAP
     * identifiers ignoring case. No product, feed, list or match yields default.
     */
    private static String getSubscriptionType(String productId) {
        String subscriptionId = "default";

        if (!TextUtils.isEmpty(productId) && CachingManager.getAppFeed() != null &&
                CachingManager.getAppFeed().getSubscriptions() != null && CachingManager.getAppFeed().getSubscriptions().size() > 0) {

            ArrayList<Subscriptions> subscriptionsList = CachingManager.getAppFeed().getSubscriptions();
            if (subscriptionsList != null) {
                for (Subscriptions subscriptions : subscriptionsList) {
                    if (subscriptions.getIap() != null) {
                        if (subscriptions.getIap().getIdentifier().equalsIgnoreCase(productId)) {
                            return AppUtils.getDuration(subscriptions.getDuration());
                        }
                    }
                }
            }
        }

        return subscriptionId;
    }

    /**
     * Picks the subscription CTA state from the item's access state. With metering, the count is
     * the viewed count, and the remaining free count decides between Expired and Active. Without
     * metering, the count is timed * 1000 minus the stored unlocked time: timed 5 with 5000 stored
     * gives 0 and Inactive, 3200 stored gives 1800 and Active, and a stored Expired counts as
     * nothing used, giving 5000 and then Expired.
     */
    private static String getActionForSubscription(Menu item) {
        int timed = 0;
        int freeAccess = 0;
        int accessCount = 0;
        String unlockedTime = "";

        if (item != null && item.getMenuAccess() != null) {
            timed = item.getMenuAccess().getTimed();
        }

        // In the metering case freeAccess is not read again; only the non-metering subtraction
        // uses it.
        freeAccess = MeteringManager.isMeteringExist() ? MeteringManager.getFreeViewsCount() : timed * 1000;

        String feedUnLockedTime = PersistentManager.getFeedUnLockedTime(item.getIdentifier());

        // The Expired and Locked markers are not numbers and count as nothing used. A null stored
        // value fails both checks, but TextUtils.isEmpty treats it as empty, so it also counts as
        // 0. Any other non-numeric text makes Integer.parseInt throw NumberFormatException.
        if (!"Expired".equalsIgnoreCase(feedUnLockedTime) && !"Locked".equalsIgnoreCase(feedUnLockedTime)) {
            unlockedTime = feedUnLockedTime;
        }

        if (MeteringManager.isMeteringExist()) {
            accessCount = MeteringManager.getViewedCount();
        } else {
            accessCount = freeAccess - (TextUtils.isEmpty(unlockedTime) ? 0 : (Integer.parseInt(unlockedTime)));
        }


        // A zero count wins over every other state, so an item with timed 0 and nothing stored is
        // Inactive.
        if (accessCount == 0) {
            return "Sub Purchase - CTA (Inactive)";
        } else if (MeteringManager.isMeteringExist()) {
            if (MeteringManager.getRemaningFreeAccessCount() == 0) {
                return "Sub Purchase - CTA (Expired)";
            } else {
                return "Sub Purchase - CTA (Active)";
            }
        } else {

            if ("Expired".equalsIgnoreCase(feedUnLockedTime)) {
                return "Sub Purchase - CTA (Expired)";
            } else {
                return "Sub Purchase - CTA (Active)";
            }
        }
    }

    /**
     * Same access logic as getActionForSubscription, returning the Single Purchase forms of the
     * three CTA states.
     */
    private static String getActionForPurchases(Menu item) {
        int timed = 0;
        int freeAccess = 0;
        int accessCount = 0;
        String unlockedTime = "";

        if (item != null && item.getMenuAccess() != null) {
            timed = item.getMenuAccess().getTimed();
        }

        freeAccess = MeteringManager.isMeteringExist() ? MeteringManager.getFreeViewsCount() : timed * 1000;

        String feedUnLockedTime = PersistentManager.getFeedUnLockedTime(item.getIdentifier());

        if (!"Expired".equalsIgnoreCase(feedUnLockedTime) && !"Locked".equalsIgnoreCase(feedUnLockedTime)) {
            unlockedTime = feedUnLockedTime;
        }

        if (MeteringManager.isMeteringExist()) {
            accessCount = MeteringManager.getViewedCount();
        } else {
            accessCount = freeAccess - (TextUtils.isEmpty(unlockedTime) ? 0 : (Integer.parseInt(unlockedTime)));
        }

        if (accessCount == 0) {
            return "Single Purchase - CTA (Inactive)";
        } else if (MeteringManager.isMeteringExist()) {
            if (MeteringManager.getRemaningFreeAccessCount() == 0) {
                return "Single Purchase - CTA (Expired)";
            } else {
                return "Single Purchase - CTA (Active)";
            }
        } else {

            if ("Expired".equalsIgnoreCase(feedUnLockedTime)) {
                return "Single Purchase - CTA (Expired)";
            } else {
                return "Single Purchase - CTA (Active)";
            }
        }
    }

    /**
     * Logs a meter start for the item resolved from the identifier, labelled with its complete
     * path and valued with its content URL.
     */
    public static void meteringStartLogEvent(String identifier) {
        Menu item = getMenuItem(identifier);
        logEventToGA("Metering", "Meter - Start", getCompletePath(item), item.getContentUrl());
    }

    /**
     * Logs a meter start only while the stored unlocked time still equals the full allowance of
     * timed * 1000: with timed 5, a stored 5000 logs and 4200 does not. Empty, Expired and Locked
     * values never log.
     */
    public static void meteringStartLogEvent(Menu feedModel, Menu item) {
        String feedUnLockedTime = PersistentManager.getFeedUnLockedTime(feedModel.getIdentifier());
        if (!TextUtils.isEmpty(feedUnLockedTime) && !"Expired".equalsIgnoreCase(feedUnLockedTime) && !"Locked".equalsIgnoreCase(feedUnLockedTime)) {
            String freeViewCount = String.valueOf(feedModel.getMenuAccess().getTimed() * 1000);
            if (!TextUtils.isEmpty(freeViewCount) && feedUnLockedTime.equalsIgnoreCase(freeViewCount)) {
                logEventToGA("Metering", "Meter - Start", getCompletePath(item), item.getContentUrl());
            }
        }
    }

    /**
     * Before logging the expiry, records the event action video_exited and cancels the video
     * streaming beacon.
     */
    public static void meteringExpiredViewLogEvent(String identifier) {
        Menu item = getMenuItem(identifier);
        String label = getCompletePath(item);
        PersistentManager.setEventAction("video_exited");
        AppLifecycleObserver.cancelVideoStreamingBeacon();
        logEventToGA("Metering", "Meter - Expired", label, item.getContentUrl());
    }

    /**
     * The same expiry event for a menu already in hand, with no beacon or stored-action changes.
     */
    public static void meteringExpiredLogEvent(Menu item) {
        logEventToGA("Metering", "Meter - Expired", getCompletePath(item), item.getContentUrl());
    }


    /**
     * Alias for getCompletePath.
     */
    public static String createLabelFromMenu(Menu model) {
        return getCompletePath(model);
    }

    /**
     * Starts a Time In Feed session whose action is the given category. Storing that category lets
     * endTimeInFeedEvent end it later, and because only one name is stored, a second start
     * replaces it. A null menu does nothing.
     */
    public static void TimeInFeedStartLogEvent(Menu menu, String category, String videoType) {
        if (menu != null) {
            String label = getCompletePath(menu);
            PersistentManager.setMparticleMeteringCategoryInfo(category);
            startTimedEvent("Time In Feed", category, label, menu.getContentUrl(), videoType);
        } else {
            return;
        }
    }

    /**
     * The label is the parent's title and feed title joined by " | ". A missing title leaves a
     * leading " | ", and a missing parent leaves an empty label. Timing then works as in
     * TimeInFeedStartLogEvent.
     */
    public static void loggedTimeInFeedEventForContentAsSection(Menu model, String category, Menu parent, String videoType) {
        if (model == null) return;
        String label = "";
        if (!AppUtils.isEmpty(parent) && !TextUtils.isEmpty(parent.getTitle())) {
            label += parent.getTitle();
        }

        if (!AppUtils.isEmpty(parent) && !TextUtils.isEmpty(parent.getFeedTitle())) {
            label += " | " + parent.getFeedTitle();
        }
        PersistentManager.setMparticleMeteringCategoryInfo(category);
        startTimedEvent("Time In Feed", category, label, model.getContentUrl(), videoType);
    }

    /**
     * Ends the time-in-feed session only for a non-empty list whose first item exists and is not
     * of type menu, and only when a parent menu is given.
     */
    public static void timeInFeedStopLogEvent(ArrayList<Menu> itemList, Menu parentMenuModel) {
        if (!(itemList == null || itemList.isEmpty()) && itemList.get(0) != null && !"menu".equalsIgnoreCase(itemList.get(0).getType())) {
            if (parentMenuModel != null) {
                endTimeInFeedEvent();
            }
        }
    }

    /*
    to stop observing screen time for appropriate event.
     */
    public static void endTimeInFeedEvent() {
        // The stored name is cleared after ending, so a repeated call does nothing until a new
        // session is started.
        String eventNameFromMparticle = PersistentManager.getMparticleMeteringCategoryInfo();

        if (!TextUtils.isEmpty(eventNameFromMparticle)) {
            endTimedEvent(eventNameFromMparticle);
            PersistentManager.setMparticleMeteringCategoryInfo("");
        }
    }

    /**
     * Sends the item path as a screen, prefixed with Locked | for locked items; getItemPath also
     * updates the breadcrumb. A null item gives a null path, which the concatenation turns into
     * the text null.
     */
    public static void screenNameLogEvent(Menu item, boolean isItemLocked) {
        String path = getItemPath(item);
        String label = "";
        if (isItemLocked) {
            label = "Locked | " + path;
        } else {
            label = "" + path;
        }

        GAMPWrapper.getInstance().sendScreenData(label);

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String eventName = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],\n" +
                    "[ Method Name : screenNameLogEvent ],\n" + "[ ScreenName : " + label + " ]," +
                    "\n[ PlatformType : " + getPlatformType() + " \n\n";
            Log.e("Analytics", eventName);
            FileManager.appendTextInAnalyticsFile(eventName);
        }
    }


    /**
     * Sends purchase transaction and item events only when the resource flag kLogPurchaseEvents is
     * true; otherwise nothing is sent or traced.
     */
    public static void transactionEvent(String productName, String sku, boolean isSubscription, float price) {
        if (MyApplication.getAppContext().getResources().getBoolean(R.bool.kLogPurchaseEvents)) {
            double priceInDecimal = 0.0;

            // Prices are rounded to two places: a float 4.99 widens to about 4.98999977, scales to
            // 498.99997 and rounds to 499, giving 4.99. A subscription with no positive price uses
            // the feed price for the SKU, while a single purchase keeps 0.
            if (isSubscription) {
                if (price > 0.0) {
                    priceInDecimal = round(price, 2);
                } else {
                    // Get price from default skuCode price
                    float subscriptionPrice = getSubscriptionPrice(sku);
                    if (subscriptionPrice > 0) {
                        priceInDecimal = round(subscriptionPrice, 2);
                    }
                }
            } else {
                if (price > 0.0) {
                    priceInDecimal = round(price, 2);
                }
            }

            // One timestamp string is shared by both events, so they carry the same value in that
            // argument.
            long timeStamp = System.currentTimeMillis();
            GAMPWrapper.getInstance().sendPurchaseTransactionEvent(productName, sku, priceInDecimal, timeStamp + "", "");
            GAMPWrapper.getInstance().sendPurchaseItemEvent(productName, sku, priceInDecimal, timeStamp + "", "");

            // LocalyticsWrapper receives the rounded price narrowed back to float.
            LocalyticsWrapper.transactionEvent(productName, sku, (float) priceInDecimal);

            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                String eventName = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss")
                        + "],\n[ Method Name : purchaseEvent ],"
                        + " [ Sku Code : " + sku + " ],"
                        + "[ PlatformType : " + getPlatformType() + " , [ Quantity : 1 ] ,[ TransactionRevenue : " + priceInDecimal + " ],"
                        + "\n [ Path : " + productName + " ] \n\n";
                Log.e("Analytics", eventName);
                FileManager.appendTextInAnalyticsFile(eventName);
            }
        }
    }

    /**
     * Finds a menu by identifier, falling back to its parent's modular list with a
     * case-insensitive match; the loop keeps the last match. Returns null when no item is found.
     */
    private static Menu getMenuItem(String identifier) {
        Menu item = AppFeedManager.getItem(identifier);

        if (item == null) {
            Menu parent = AppFeedManager.getParent(identifier);
            if (parent != null) {
                ArrayList<Menu> modularList = AppFeedManager.getModularMenuList(parent.getIdentifier());

                for (Menu temp : modularList) {
                    if (identifier.equalsIgnoreCase(temp.getIdentifier())) {
                        item = temp;
                    }
                }
            }
        }

        return item;
    }

    /**
     * Article sessions live in articleSessionList keyed by action; in-article link opens share
     * this map under their own action.
     */
    private static void startArticleViewTimedEvent(String category, String action, String label, String value) {
        long time = Calendar.getInstance().getTimeInMillis();
        Map<String, String> session = new HashMap<>();
        session.put(kAttributeLabel, label);
        session.put(kAttributeAction, action);
        session.put(kAttributeCategory, category);
        session.put(kStartTime, String.valueOf(time));
        session.put(kAttributeValue, value);
        articleSessionList.put(action, session);
        logEvent(category, action, label, false, value, "");

        if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
            String eventName = "\u005B TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],\n"
                    + "\u005B Method Name : startArticleViewTimedEvent \u005D,\n"
                    + "\u005B Category Name : " + category + " \u005D,\n"
                    + "\u005B action : " + action + " \u005D,\n"
                    + "\u005B label : " + label + " \u005D,\n"
                    + "\u005B EventValue : " + session.get(kAttributeValue) + " \u005D,\n"
                    + "\u005B Start Time : " + DateUtils.convertLongToDate(time, "dd/MM/yyyy hh:mm:ss") + " \u005D,\n"
                    + "\u005B PlatformType : " + getPlatformType() + " \u005D \n\n";
            Log.e("Analytics", eventName);
            FileManager.appendTextInAnalyticsFile(eventName);
        }
    }

    /**
     * Ends an article session and removes it. Unlike the other end methods, the trace is built
     * here and leaves out category and action.
     */
    private static void endArticleViewTimedEvent(String eventName) {
        if (articleSessionList.get(eventName) != null) {
            Map<String, String> session = articleSessionList.get(eventName);
            long timeStart = Long.parseLong(session.get(kStartTime));
            long timeEnd = Calendar.getInstance().getTimeInMillis();
            long timeDiff = timeEnd - timeStart;
            GAMPWrapper.getInstance().sendTimedEvent(session.get(kAttributeCategory), session.get(kAttributeAction), session.get(kAttributeLabel), timeDiff, session.get(kAttributeValue), "");
            LocalyticsWrapper.sendEndTimeEventToLocalytics(session, timeDiff, timeStart, timeEnd);

            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                String eventNames = "\u005B TimeStamp : "
                        + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],\n"
                        + "\u005B Method Name : endArticleViewTimedEvent \u005D,\n"
                        + "\u005B eventName : " + eventName + " \u005D,\n"
                        + "\u005B Start Time : " + DateUtils.convertLongToDate(timeStart, "dd/MM/yyyy hh:mm:ss") + " \u005D,\n"
                        + "\u005B End Time : " + DateUtils.convertLongToDate(timeEnd, "dd/MM/yyyy hh:mm:ss") + " \u005D,\n"
                        + "\u005B label : " + session.get(kAttributeLabel) + " \u005D,\n"
                        + "\u005B EventValue : " + session.get(kAttributeValue) + " \u005D,\n"
                        + "\u005B Difference Time : " + timeDiff / 1000 + " \u005D,\n"
                        + "\u005B PlatformType : " + getPlatformType() + " \u005D \n\n";

                Log.e("Analytics", eventNames);
                FileManager.appendTextInAnalyticsFile(eventNames);
            }
            articleSessionList.remove(eventName);
        }
    }

    /**
     * Opens one Audio Play session for the lock state and, depending on the flags, extra sessions
     * for saved, search and autoplay, each under its own action so each gets its own duration. The
     * end call must pass the same flags.
     */
    public static void setAudioStartTimeEvent(boolean isLocked, Menu item, int positionClicked,
                                              boolean isFromSavedSection, boolean isFromAutoplay, boolean isSearchFilterOpen) {
        String condition = isLocked ? "Locked" : "Unlocked";
        String itemName = Utils.getTitleForAnalytics(item);

        Log.d("AudioSessionList", "itemName: "+itemName);

        // Saved and search plays are labelled by source and title, for example Saved | title, with
        // saved taking precedence when both flags are set; other plays use the complete path.
        String label = !isFromSavedSection && !isSearchFilterOpen
                ? getCompletePath(item)
                : "" + (isFromSavedSection ? "Saved" : "Search") + " | " + itemName;

        startAudioTimedEvent("Audio", "Audio Play (" + condition + ")", label,
                item.getContentUrl());

        if (isFromSavedSection) {
            startAudioTimedEvent("Audio", "Audio Play (Saved)", itemName,
                    item.getContentUrl());
        }

        if (isSearchFilterOpen) {
            startAudioTimedEvent("Audio", "Audio Play (Search - " + condition + " )", itemName,
                    item.getContentUrl());
        }

        // Autoplay from search uses the bare title as its label and a Search action; autoplay from
        // saved uses the Saved label.
        if (isFromAutoplay) {
            String autoPlayLabel = !isFromSavedSection && !isSearchFilterOpen
                    ? getCompletePath(item)
                    : "" + (isFromSavedSection ? "Saved" : "Search") + " | " + itemName;

            startAudioTimedEvent("Audio",
                    isSearchFilterOpen
                            ? "Audio Autoplay (Search - " + condition + " )"
                            : "Audio Autoplay (" + condition + ")",
                    isSearchFilterOpen ? itemName : autoPlayLabel, item.getContentUrl());
        }
    }

    /**
     * Ends the sessions opened by setAudioStartTimeEvent. The action strings, including the space
     * before the closing parenthesis in the search forms, must match the start exactly.
     */
    public static void setAudioEndTimeEvent(boolean isLocked, Menu item, int positionClicked, boolean isFromSavedSection, boolean isFromAutoplay, boolean isSearchFilterOpen) {
        String label = "Unlocked";
        if (isLocked) {
            label = "Locked";
        }

        endAudioTimedEvent("Audio Play (" + label + ")");

        if (isFromSavedSection) {
            endAudioTimedEvent("Audio Play (Saved)");
        }

        if (isSearchFilterOpen) {
            endAudioTimedEvent("Audio Play (Search - " + label + " )");
        }

        if (isFromAutoplay) {
            endAudioTimedEvent(isSearchFilterOpen
                    ? "Audio Autoplay (Search - " + label + " )"
                    : "Audio Autoplay (" + label + ")");
        }
    }


    /**
     * Chooses the main action by item type: live items, simulated live items (the item or its
     * parent has type fake) and everything else. It then opens extra Saved, Search and Autoplay
     * sessions like the audio variant.
     */
    public static void setVideoStartTimeEvent(boolean isLocked, Menu item, int positionClicked,
                                              boolean isFromSavedSection, boolean isFromAutoplay,
                                              boolean isSearchFilterOpen, String videoType) {
        String path = "";
        // Makes the clicked position one-based for the simulated-live label, so position 0 appears
        // as 1.
        positionClicked++;
        String condition = isLocked ? "Locked" : "Unlocked";

        // Live items are labelled by the parent's complete path, or by their own path plus feed
        // title when there is no parent.
        if ("live".equalsIgnoreCase(item.getType())) {
            Menu parentModel = AppFeedManager.getParent(item.getIdentifier());

            if (parentModel == null) {
                path = getCompletePath(item);
                if (!TextUtils.isEmpty(item.getFeedTitle())) {
                    path = path + " | " + item.getFeedTitle();
                }
            } else {
                path = getCompletePath(parentModel);
            }

            startVideoTimedEvent(kVideoCategory, "Live Play (" + condition + ")",
                    path, item.getContentUrl(),videoType);

        } else if ("fake".equalsIgnoreCase(item.getType())
                ||
                (!(AppUtils.isEmpty(AppFeedManager.getParent(item.getIdentifier())))
                        && "fake".equalsIgnoreCase(AppFeedManager.getParent(item.getIdentifier()).getType()))) {

            // Simulated live labels start with the one-based position, for example 3 | Home |
            // Channels. Without a parent, the label is the item's path plus feed title, with no
            // position.
            Menu parentModel = AppFeedManager.getParent(item.getIdentifier());

            if (parentModel == null) {
                path = getCompletePath(item);
                if (!TextUtils.isEmpty(item.getFeedTitle())) {
                    path = path + " | " + item.getFeedTitle();
                }
            } else {
                path = positionClicked + " | " + getCompletePath(parentModel);
            }

            startVideoTimedEvent(kVideoCategory, "Simulated Live Play (" + condition + ")",
                    path, item.getContentUrl(),videoType);

        } else {
            // Ordinary plays use the complete path unless opened from saved or search, which use
            // the source and the title instead.
            path = !isFromSavedSection && !isSearchFilterOpen ? getCompletePath(item) : (isFromSavedSection ? "Saved" : "Search") + " | " + Utils.getTitleForAnalytics(item);
            startVideoTimedEvent(kVideoCategory, "Video Play (" + condition + ")",
                    path, item.getContentUrl(),videoType);

        }

        // Each extra session here is Video-category, so each overwrites the persisted watched-time
        // snapshot and calls start on the beacon again; the snapshot ends up describing the last
        // one opened.
        if (isFromSavedSection) {
            startVideoTimedEvent(kVideoCategory, "Video Play (Saved)",
                    Utils.getTitleForAnalytics(item),
                    item.getContentUrl(),videoType);
        }

        if (isSearchFilterOpen) {
            String itemName = Utils.getTitleForAnalytics(item);
            startVideoTimedEvent(kVideoCategory, "Video Play (Search - " + condition + ")",
                    itemName, item.getContentUrl(),videoType);
        }

        if (isFromAutoplay) {
            String itemName = Utils.getTitleForAnalytics(item);

            // The same source choice as above, written with search tested first; both forms give
            // Saved when both flags are set.
            String autoPlayLabel = !isFromSavedSection && !isSearchFilterOpen ? getCompletePath(item) : (!isFromSavedSection ? "Search" : "Saved") + " | " + Utils.getTitleForAnalytics(item);

            startVideoTimedEvent(kVideoCategory, isSearchFilterOpen ?
                            "Video Autoplay (Search - " + condition + ")"
                            : "Video Autoplay (" + condition + ")",
                    isSearchFilterOpen ? itemName : autoPlayLabel,
                    item.getContentUrl(),videoType);
        }
    }

    /**
     * Ends the sessions opened by setVideoStartTimeEvent, classifying the item again by type and
     * parent so the action strings match. Ending any of them also clears the watched-time snapshot
     * and cancels the beacon.
     */
    public static void setVideoEndTimeEvent(boolean isLocked, Menu item, int positionClicked, boolean isFromSavedSection, boolean isFromAutoplay, boolean isSearchFilterOpen,String videoType) {
        String label = "Unlocked";
        if (isLocked) {
            label = "Locked";
        }

        if ("live".equalsIgnoreCase(item.getType())) {
            endVideoTimedEvent("Live Play (" + label + ")",videoType);
        } else if ("fake".equalsIgnoreCase(item.getType())
                ||
                (!(AppUtils.isEmpty(AppFeedManager.getParent(item.getIdentifier())))
                        && "fake".equalsIgnoreCase(AppFeedManager.getParent(item.getIdentifier()).getType()))) {
            endVideoTimedEvent("Simulated Live Play (" + label + ")",videoType);
        } else {
            endVideoTimedEvent("Video Play (" + label + ")",videoType);
        }

        if (isFromSavedSection) {
            endVideoTimedEvent("Video Play (Saved)",videoType);

        }

        if (isSearchFilterOpen) {
            endVideoTimedEvent("Video Play (Search - " + label + ")",videoType);
        }

        if (isFromAutoplay) {
            endVideoTimedEvent(isSearchFilterOpen ?
                    "Video Autoplay (Search - " + label + ")" :
                    "Video Autoplay (" + label + ")",videoType);

        }
    }

    /**
     * Maps a sign-in method to a label. login always logs Log In with Email, while email, facebook
     * and twitter use signedIn to choose between Log In and Register; other methods log nothing.
     * The four-argument logEventToGA already forwards to LocalyticsWrapper, so LocalyticsWrapper
     * gets both that event and the registration call.
     */
    public static void sendRegistrationEventToGA(String method, boolean signedIn) {
        if (method.equalsIgnoreCase("login")) {
            logEventToGA("Registration", "Log In", "Email", "");
            LocalyticsWrapper.sendRegistrationEventToLocalytics("Registration", "Log In", "Email", true);
        } else if (method.equalsIgnoreCase("email") ||
                method.equalsIgnoreCase("facebook") ||
                method.equalsIgnoreCase("twitter")) {
            String methodDetail = "";
            if (method.equalsIgnoreCase("facebook")) {
                methodDetail = "Facebook";
            } else if (method.equalsIgnoreCase("twitter")) {
                methodDetail = "Twitter";
            } else if (method.equalsIgnoreCase("email")) {
                methodDetail = "Email";
            }
            if (signedIn) {
                logEventToGA("Registration", "Log In", methodDetail, "");
                LocalyticsWrapper.sendRegistrationEventToLocalytics("Registration", "Log In", methodDetail, signedIn);
            } else {
                logEventToGA("Registration", "Register", methodDetail, "");
                LocalyticsWrapper.sendRegistrationEventToLocalytics("Registration", "Register", methodDetail, signedIn);
            }
        }
    }

    /**
     * Onboarding form of the same mapping. logEventOnBoarding does not forward to
     * LocalyticsWrapper, so the registration call here is its only LocalyticsWrapper event.
     */
    public static void sendOnBoardingRegistrationEventToGA(String method, boolean signedIn) {
        if (method.equalsIgnoreCase("login")) {
            logEventOnBoarding("Registration", "Log In", "Email");
            LocalyticsWrapper.sendRegistrationEventToLocalytics("Registration", "Log In", "Email", true);
        } else if (method.equalsIgnoreCase("email") ||
                method.equalsIgnoreCase("facebook") ||
                method.equalsIgnoreCase("twitter")) {
            String methodDetail = "";
            if (method.equalsIgnoreCase("facebook")) {
                methodDetail = "Facebook";
            } else if (method.equalsIgnoreCase("twitter")) {
                methodDetail = "Twitter";
            } else if (method.equalsIgnoreCase("email")) {
                methodDetail = "Email";
            }
            if (signedIn) {
                logEventOnBoarding("Registration", "Log In", methodDetail);
                LocalyticsWrapper.sendRegistrationEventToLocalytics("Registration", "Log In", methodDetail, signedIn);
            } else {
                logEventOnBoarding("Registration", "Register", methodDetail);
                LocalyticsWrapper.sendRegistrationEventToLocalytics("Registration", "Register", methodDetail, signedIn);
            }
        }
    }

    /**
     * Logs Log Out with an empty label; LocalyticsWrapper also receives the plain event through
     * logEventToGA.
     */
    public static void sendLogoutEventToGA() {
        logEventToGA("Registration", "Log Out", "", "");
        LocalyticsWrapper.logEventToLocalytics("Registration", "Log Out");
    }

    /**
     * Logs a unique view of an unlocked feed, labelled with the item path; getItemPath also
     * updates the breadcrumb.
     */
    public static void sendMazInternalEvent(Menu item) {
        String path = getItemPath(item);
        logEventToGA("MAZ Internal", "Unlocked Feed - Unique Views", path, "");
        LocalyticsWrapper.logEventToLocalytics("MAZ Internal", "Unlocked Feed - Unique Views", path);
    }

    /**
     * Opens an Image View session for the lock state plus extra offline, saved, search and swipe
     * sessions, each keyed by its own action. The value is the media size, not a URL.
     */
    public static void setImageOpenStartTimeEvent(boolean isItemLocked, Menu menu, boolean isFromSavedSection, boolean isFromSearchSection, boolean isFromSwipe, String mediaSize) {
        String condition = isItemLocked ? "Locked" : "Unlocked";
        String eventName = "Image View (" + condition + ")";

        String itemName = Utils.getTitleForAnalytics(menu);
        String path = !isFromSavedSection && !isFromSearchSection ? getItemPath(menu) : "" + (isFromSavedSection ? "Saved" : "Search") + " | " + Utils.getTitleForAnalytics(menu);

        startImageOpenTimedEvent("Image", eventName, path, mediaSize);

        //Offline event
        if (!AppUtils.isInternetAvailableOnDevice()) {
            startImageOpenTimedEvent("Image", "Image View (Offline)", path, mediaSize);
        }

        if (isFromSavedSection) {
            startImageOpenTimedEvent("Image", "Image View (Saved)", itemName, mediaSize);
        }

        if (isFromSearchSection) {
            startImageOpenTimedEvent("Image", "Image View (" + "Search - " + condition + ")", Utils.getTitleForAnalytics(menu), mediaSize);
        }

        // A swipe opens a lock-state swipe session only when not from saved, plus an offline one
        // when offline and a saved one when from saved.
        if (isFromSwipe) {
            if (!isFromSavedSection) {
                startImageOpenTimedEvent("Image", "Image View From Swipe (" + condition + ")", path, mediaSize);
            }
            if (!AppUtils.isInternetAvailableOnDevice()) {
                //Offline event
                startImageOpenTimedEvent("Image", "Image View From Swipe (Offline)", path, mediaSize);
            }

            if (isFromSavedSection) {
                startImageOpenTimedEvent("Image", "Image View From Swipe (Saved)", itemName, mediaSize);
            }
        }
    }

    /**
     * Public entry for a single image session in imageOpenSessionList; setImageOpenEndTimeEvent
     * ends it by action.
     */
    public static void startImageOpenTimedEvent(String category, String action, String label, String value) {
        long time = Calendar.getInstance().getTimeInMillis();
        Map<String, String> session = new HashMap<>();
        session.put(kAttributeLabel, label);
        session.put(kAttributeAction, action);
        session.put(kAttributeCategory, category);
        session.put(kStartTime, String.valueOf(time));
        session.put(kAttributeValue, value);
        imageOpenSessionList.put(action, session);
        logEvent(category, action, label, false, value,"");

        String eventName = "";
        if ((PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING)) {
            eventName = "[ TimeStamp : " + DateUtils.getCurrentDateTime("dd/MMM/yyyy hh:mm:ss") + "],\n[ Method Name : startImageTimedEvent ],\n"
                    + " [ Category Name : " + category + " ],\n [ action : " + action + " ],\n  [ label :  " + label + " ],\n  [ EventValue :  " + value + " ],"
                    + "\n [ PlatformType : " + getPlatformType()
                    + ",\n [ Start Time : " + DateUtils.convertLongToDate(time, "dd/MM/yyyy hh:mm:ss") + " ] \n\n";
            Log.e("Analytics", eventName);
            FileManager.appendTextInAnalyticsFile(eventName);
        }
    }

    /**
     * Must be called with the same flags as the start. Offline sessions are ended only if the
     * device is offline now as well.
     */
    public static void setImageOpenEndTimeEvent(boolean isItemLocked, boolean isFromSavedSection, boolean isFromSearchSection, boolean isFromSwipe) {
        String condition = isItemLocked ? "Locked" : "Unlocked";
        endImageOpenedTimedEvent("Image View (" + condition + ")");

        if (!AppUtils.isInternetAvailableOnDevice())
            endImageOpenedTimedEvent("Image View (Offline)");

        if (isFromSavedSection) {
            endImageOpenedTimedEvent("Image View (Saved)");
        }

        if (isFromSearchSection) {
            endImageOpenedTimedEvent("Image View (" + "Search - " + condition + ")");
        }

        if (isFromSwipe) {
            if (!isFromSavedSection) {
                endImageOpenedTimedEvent("Image View From Swipe (" + condition + ")");
            }

            if (!AppUtils.isInternetAvailableOnDevice())
                endImageOpenedTimedEvent("Image View From Swipe (Offline)");

            if (isFromSavedSection) {
                endImageOpenedTimedEvent("Image View From Swipe (Saved)");
            }
        }
    }

    /**
     * Ends one image session and removes it; unknown actions are ignored.
     */
    private static void endImageOpenedTimedEvent(String eventName) {
        if (imageOpenSessionList.get(eventName) != null) {
            Map<String, String> session = imageOpenSessionList.get(eventName);
            long timeStart = Long.parseLong(session.get(kStartTime));
            long timeEnd = Calendar.getInstance().getTimeInMillis();
            long timeDiff = timeEnd - timeStart;

            GAMPWrapper.getInstance().sendTimedEvent(session.get(kAttributeCategory), session.get(kAttributeAction), session.get(kAttributeLabel), timeDiff, session.get(kAttributeValue),"");
            LocalyticsWrapper.sendEndTimeEventToLocalytics(session, timeDiff, timeStart, timeEnd);

            /*Write the log to the analytics file for testing*/
            if (PersistentManager.isAnalyticsLoggedEnableOnStaging() && AppConfig.IS_STAGING) {
                FileManager.appendTextInAnalyticsFile(getContent("endImageOpenedTimedEvent", timeStart, timeEnd, timeDiff, session));
            }

            imageOpenSessionList.remove(eventName);
        }
    }


    /**
     * Same structure as the image variant, with the content URL as value; here swipes from search
     * also get their own session.
     */
    public static void setArticleViewStartTimeEvent(boolean isItemLocked, Menu menu, boolean isFromSavedSection, boolean isFromSearchSection, boolean isFromSwipe) {
        String condition = isItemLocked ? "Locked" : "Unlocked";
        String eventName = "Article View (" + condition + ")";

        String itemName = Utils.getTitleForAnalytics(menu);
        String path = !isFromSavedSection && !isFromSearchSection ? getItemPath(menu) : "" + (isFromSavedSection ? "Saved" : "Search") + " | " + Utils.getTitleForAnalytics(menu);

        startArticleViewTimedEvent("Article", eventName, path, menu.getContentUrl());

        //Offline event
        if (!AppUtils.isInternetAvailableOnDevice()) {
            startArticleViewTimedEvent("Article", "Article View (Offline)", path, menu.getContentUrl());
        }

        if (isFromSavedSection) {
            startArticleViewTimedEvent("Article", "Article View (Saved)", itemName, menu.getContentUrl());
        }

        if (isFromSearchSection) {
            startArticleViewTimedEvent("Article", "Article View (" + "Search - " + condition + ")", Utils.getTitleForAnalytics(menu), menu.getContentUrl());
        }

        if (isFromSwipe) {
            if (!isFromSavedSection) {
                startArticleViewTimedEvent("Article", "Article View From Swipe (" + condition + ")", path, menu.getContentUrl());
            }

            if (!AppUtils.isInternetAvailableOnDevice()) {
                startArticleViewTimedEvent("Article", "Article View From Swipe (Offline)", path, menu.getContentUrl());
            }

            if (isFromSavedSection) {
                startArticleViewTimedEvent("Article", "Article View From Swipe (Saved)", itemName, menu.getContentUrl());
            }

            if (isFromSearchSection) {
                startArticleViewTimedEvent("Article", "Article View From Swipe (" + "Search - " + condition + ")", Utils.getTitleForAnalytics(menu), menu.getContentUrl());
            }
        }
    }

    /**
     * Mirrors the flag branches of setArticleViewStartTimeEvent so each opened action is ended.
     */
    public static void setArticleViewEndTimeEvent(boolean isItemLocked, boolean isFromSavedSection, boolean isFromSearchSection, boolean isFromSwipe) {
        String condition = isItemLocked ? "Locked" : "Unlocked";
        endArticleViewTimedEvent("Article View (" + condition + ")");

        if (!AppUtils.isInternetAvailableOnDevice())
            endArticleViewTimedEvent("Article View (Offline)");

        if (isFromSavedSection) {
            endArticleViewTimedEvent("Article View (Saved)");
        }

        if (isFromSearchSection) {
            endArticleViewTimedEvent("Article View (" + "Search - " + condition + ")");
        }

        if (isFromSwipe) {
            if (!isFromSavedSection) {
                endArticleViewTimedEvent("Article View From Swipe (" + condition + ")");
            }

            if (!AppUtils.isInternetAvailableOnDevice())
                endArticleViewTimedEvent("Article View From Swipe (Offline)");

            if (isFromSavedSection) {
                endArticleViewTimedEvent("Article View From Swipe (Saved)");
            }

            if (isFromSearchSection) {
                endArticleViewTimedEvent("Article View From Swipe (" + "Search - " + condition + ")");
            }
        }
    }

    /**
     * The label is the item path plus the link URL. The action is fixed, so opening another link
     * before the end replaces the earlier session.
     */
    public static void setArticleLinkOpenViewStartTimeEvent(Menu menu, String linkUrl) {
        String path = getItemPath(menu) + " | " + linkUrl;

        startArticleViewTimedEvent("Article", "In-Article Link Open", path, menu.getContentUrl());
    }

    /**
     * Ends the link session opened by setArticleLinkOpenViewStartTimeEvent.
     */
    public static void setArticleLinkOpenViewEndTimeEvent() {
        endArticleViewTimedEvent("In-Article Link Open");
    }

    /**
     * Sends every threshold reached so far: 60 sends > 25% and > 50%, and 100 sends all three plus
     * completion. Below 25 or above 100 nothing is sent.
     */
    public static void sendAudioPlayedInPercentageEvent(String itemTitle, int percentage, String value) {
        if (percentage == 100) {
            logEventToGA("Audio", "Audio Played > 25%", itemTitle, value);
            logEventToGA("Audio", "Audio Played > 50%", itemTitle, value);
            logEventToGA("Audio", "Audio Played > 75%", itemTitle, value);
            logEventToGA("Audio", "Audio Played To Completion", itemTitle, value);
        } else if ((percentage >= 25) && percentage < 50) {
            logEventToGA("Audio", "Audio Played > 25%", itemTitle, value);
        } else if ((percentage >= 50) && percentage < 75) {
            logEventToGA("Audio", "Audio Played > 25%", itemTitle, value);
            logEventToGA("Audio", "Audio Played > 50%", itemTitle, value);
        } else if (percentage >= 75 && percentage < 100) {
            logEventToGA("Audio", "Audio Played > 25%", itemTitle, value);
            logEventToGA("Audio", "Audio Played > 50%", itemTitle, value);
            logEventToGA("Audio", "Audio Played > 75%", itemTitle, value);
        }
    }

    /**
     * Same cumulative thresholds for video, sent under the Video category.
     */
    public static void sendVideoPlayedInPercentageEvent(String itemTitle, int percentage, String value) {
        if (percentage == 100) {
            logEventToGA("Video", "Video Played > 25%", itemTitle, value);
            logEventToGA("Video", "Video Played > 50%", itemTitle, value);
            logEventToGA("Video", "Video Played > 75%", itemTitle, value);
            logEventToGA("Video", "Video Played To Completion", itemTitle, value);
        } else if ((percentage >= 25) && percentage < 50) {
            logEventToGA("Video", "Video Played > 25%", itemTitle, value);
        } else if (percentage >= 50 && percentage < 75) {
            logEventToGA("Video", "Video Played > 25%", itemTitle, value);
            logEventToGA("Video", "Video Played > 50%", itemTitle, value);
        } else if (percentage >= 75 && percentage < 100) {
            logEventToGA("Video", "Video Played > 25%", itemTitle, value);
            logEventToGA("Video", "Video Played > 50%", itemTitle, value);
            logEventToGA("Video", "Video Played > 75%", itemTitle, value);
        }
    }

    /**
     * The label is chosen as in the article start (saved, search or item path). Thresholds work as
     * in the audio version, with the content URL as value.
     */
    public static void sendArticleViewInPercentageEvent(Menu item, int percentage, boolean isFromSavedSection, boolean isFromSearchSection) {
        String path = !isFromSavedSection && !isFromSearchSection ? getItemPath(item) : "" + (isFromSavedSection ? "Saved" : "Search") + " | " + Utils.getTitleForAnalytics(item);
        if (percentage == 100) {
            logEventToGA("Article", "Article Read > 25%", path, item.getContentUrl());
            logEventToGA("Article", "Article Read > 50%", path, item.getContentUrl());
            logEventToGA("Article", "Article Read > 75%", path, item.getContentUrl());
            logEventToGA("Article", "Article Read To Completion", path, item.getContentUrl());
        } else if ((percentage >= 25) && percentage < 50) {
            logEventToGA("Article", "Article Read > 25%", path, item.getContentUrl());
        } else if (percentage >= 50 && percentage < 75) {
            logEventToGA("Article", "Article Read > 25%", path, item.getContentUrl());
            logEventToGA("Article", "Article Read > 50%", path, item.getContentUrl());
        } else if (percentage >= 75 && percentage < 100) {
            logEventToGA("Article", "Article Read > 25%", path, item.getContentUrl());
            logEventToGA("Article", "Article Read > 50%", path, item.getContentUrl());
            logEventToGA("Article", "Article Read > 75%", path, item.getContentUrl());
        }
    }

}
