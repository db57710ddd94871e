/*
 * A singleton adapter that connects an ExoPlayer instance to the MMSmartStreaming analytics
 * engine. Static methods pass registration and app, device and track reports straight to
 * MMSmartStreaming's static API. Instance methods pass session events to
 * MMSmartStreaming.getInstance(). Each initializeSession overload resets per-session state, holds
 * the player and observer weakly, attaches the shared MMAnalyticsBridge as the player's analytics
 * listener, and opens an engine session with this object as its observer. reportPlayerState turns
 * ExoPlayer playback states into engine states and starts or stops a 500 ms timer that reads the
 * playhead on the main thread. setContext has to run before polling or a successful session
 * callback, because ctx and mainHandler are set only there.
 */
package com.altavex.smartstreaming;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MMSmartStreamingExo2 implements MMSmartStreamingObserver {

    /**
     * Created on the first getInstance call and kept after that, so every caller shares the same
     * session state.
     */
    private static MMSmartStreamingExo2 myObj = null;
    /**
     * Stored by setDeviceInfo and read only in setContext, so it is sent only if it is set before
     * setContext runs.
     */
    private static String deviceMarketingName1;
    /**
     * Static switch for the verbose Log.v output in this class, set together with the engine's own
     * flag by enableLogTrace.
     */
    private static boolean logStackTrace = false;
    private static String StackTraceLogTag = "MMSmartStreamingIntgr";
    /**
     * Set to true by reportUserInitiatedPlayback and cleared by reset.
     */
    private static boolean isOnloadSent = false;
    public Context applicationContext = null;
    private boolean                    isSSAIAdPlaying            = false;
    private MMPlayerState              mmPreviousPlayerState      = null;
    private MMAdState                  mmPreviousAdState          = null;
    private MMAnalyticsBridge          analyticsBridge            = null;
    /* Handler on the main looper, used to post playback position polls */
    private Handler                    mainHandler;
    private ExoPlayer                  playerExo = null;
    /**
     * Weak reference to the player whose position is polled. reset sets the field itself to null,
     * so readers check both the reference and its referent.
     */
    private WeakReference<ExoPlayer>   playerSimple = new WeakReference<ExoPlayer>(null);

    /**
     * Set only by setContext. applicationContext holds the same context strongly alongside it.
     */
    private WeakReference<Context>          ctx;
    /**
     * Keeps startPlaybackPolling from scheduling a second task while polling is already running.
     */
    public boolean                          playbackPollingStarted     = false;
    private boolean                         isLiveFilter;
    /**
     * Observer that receives forwarded session callbacks. It is held weakly, so it may be
     * collected while a session is still open.
     */
    public  WeakReference<MMSmartStreamingObserver> obs           = null;

    /**
     * A cancelled Timer cannot be scheduled again, so stopPlaybackPolling and reset set it to null
     * and the next start creates a new one.
     */
    private Timer timer;
    /**
     * Set when buffering starts so that the next READY state reports buffering completion exactly
     * once.
     */
    private boolean sendBufferingCompletionOnReady = false;
    /**
     * Running total of dropped frames since the last reset, sent to the engine in place of each
     * single count.
     */
    private int cumulativeFramesDropped    = 0;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private MMSmartStreamingExo2() {
    }

    public static MMSmartStreamingExo2 getInstance() {
        if (myObj == null) {
            myObj = new MMSmartStreamingExo2();
        }

        return myObj;
    }

    /**
     * Any exception the engine throws here is printed and swallowed, not passed to the caller.
     */
    public static void disableManifestsFetch(boolean isManifestsFetchDisabled) {
        try {
            MMSmartStreaming.disableManifestsFetch(isManifestsFetchDisabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates both this class's flag and the engine's flag, so both layers log or stay quiet
     * together.
     */
    public static void enableLogTrace(boolean logTraceEnabled) {
        logStackTrace = logTraceEnabled;
        MMSmartStreaming.enableLogTrace(logTraceEnabled);
    }

    public static boolean getRegistrationStatus() {
        return MMSmartStreaming.getRegistrationStatus();
    }

    public static String getVersion() {
        return MMSmartStreaming.getVersion();
    }

    /**
     * Each registration overload adds the fixed platform string "ANDROIDSDK" as the third engine
     * argument and passes the rest unchanged.
     */
    public static void registerMMSmartStreaming(String customerId, String email, String subscriberId, String branchName) {
        MMSmartStreaming.registerMMSmartStreaming(customerId, email, "ANDROIDSDK", subscriberId, branchName);
    }

    public static void registerMMSmartStreaming(String customerId, String email, String subscriberId,
                                                String branchName, String encryptionKey, String currentEnvironment,
                                                boolean printCypheredTokenFlag) {
        MMSmartStreaming.registerMMSmartStreaming(customerId, email, "ANDROIDSDK", subscriberId,
                                                  branchName, encryptionKey, currentEnvironment,
                                                  printCypheredTokenFlag);
    }

    public static void registerMMSmartStreaming(String customerId, String email, String subscriberId,
                                                String branchName, String subscriptionToken) {
        MMSmartStreaming.registerMMSmartStreaming(customerId, email, "ANDROIDSDK", subscriberId,
                                                  branchName, subscriptionToken);
    }


    public static void reportAppInfo(String appVersion, String appName) {
        MMSmartStreaming.reportAppInfo(appVersion, appName);
    }

    public static void reportPlayerInfo(String playerVersion, String playerType, String pluginVersion) {
        MMSmartStreaming.reportPlayerInfo(playerVersion, playerType, pluginVersion);
    }

    public static void reportTrackInfo(String videoString, String audioString, boolean deviceDRMCapability,
                                       boolean systemDRM, String DRMScheme, String DRMLicenseServerURL, String languages) {
        MMSmartStreaming.reportTrackInfo(videoString, audioString, deviceDRMCapability, systemDRM, DRMScheme, DRMLicenseServerURL, languages);
    }

    public static void reportVideoQuality(String videoQuality) {
        MMSmartStreaming.reportVideoQuality(videoQuality);
    }

    /**
     * Only stores the name. The value takes effect at the next setContext call.
     */
    public static void setDeviceInfo(String marketingName){
        deviceMarketingName1=marketingName;
    }

    public static void updateSubscriber(String subscriberId, String appName) {
        MMSmartStreaming.updateSubscriber(subscriberId, appName);
    }

    public static void updateSubscriberID(String subscriberId) {
        MMSmartStreaming.updateSubscriberID(subscriberId);
    }

    public void blacklistRepresentation(Integer bitrate, boolean blacklist) {
        MMSmartStreaming.getInstance().blacklistRepresentation(bitrate, blacklist);
    }

    /**
     * Created lazily and never reset, so every session and player shares one bridge instance.
     */
    public MMAnalyticsBridge getAnalyticsBridge() {
        if (analyticsBridge == null) {
            analyticsBridge = new MMAnalyticsBridge();
        }

        return analyticsBridge;
    }

    public ArrayList<String> getMissingPermissions(Context ctx) {
        return PermissionLocationHelper.getMissingPermissions(ctx);
    }

    public Integer getQBRBandwidth(Integer bandwidth, Integer playerBufferLength, Long frameDroppedRate,
                                   Long downloadRate) {
        return MMSmartStreaming.getInstance().getQBRBandwidth(bandwidth, playerBufferLength, frameDroppedRate, downloadRate);
    }

    public MMChunkInformation getQBRChunk(MMChunkInformation chunkInfo) {
        return MMSmartStreaming.getInstance().getQBRChunk(chunkInfo);
    }

    /**
     * Clears all state from the previous session first. The new observer is stored only when it is
     * non-null, so a null obs leaves no observer after reset. Passing this to the engine routes
     * its initialization callback through sessionInitializationCompleted below.
     */
    public void initializeSession(ExoPlayer      playerExo,
                                  MMQBRMode mode, String language, String customParams, String encryptionKey,
                                  String currentEnvironment, MMSmartStreamingObserver obs, JSONObject customPlaybackParams,
                                  boolean isLiveFilter) {
        reset();
        if (obs != null) {
            this.obs = new WeakReference<MMSmartStreamingObserver>(obs);
        }

        // A null player still replaces the field with an empty weak reference, so polling finds no
        // player and skips each tick.
        this.playerSimple = new WeakReference<ExoPlayer>(playerExo);
        if (this.playerSimple.get() != null) {
            if (analyticsBridge == null) {
                analyticsBridge = new MMAnalyticsBridge();
            }
            playerSimple.get().addAnalyticsListener(analyticsBridge);
        }
        this.isLiveFilter = isLiveFilter;
        // The live flag is kept locally and also sent to the engine.
        MMSmartStreaming.getInstance().initializeSession(mode, language, customParams, customPlaybackParams, this, isLiveFilter);
    }

    /**
     * Opens a session for one asset: its URL, a metadata URL, ids, name and content metadata.
     */
    public void initializeSession(ExoPlayer playerExo, MMQBRMode mode, String assetURL, String metaURL, String assetID,
                                  String assetName, String videoId, MMSmartStreamingObserver obs,
                                  JSONObject contentMetadata, boolean isLive) {
        reset();
        if (obs != null) {
            this.obs = new WeakReference<MMSmartStreamingObserver>(obs);
        }
        this.playerSimple = new WeakReference<ExoPlayer>(playerExo);
        if (playerExo != null) {
            // getAnalyticsBridge gives the same lazy creation that the other overloads write out
            // inline.
            playerExo.addAnalyticsListener(getAnalyticsBridge());
        }
        this.isLiveFilter = isLive;
        MMSmartStreaming.getInstance().initializeSession(mode, assetURL, metaURL, assetID, assetName, videoId, contentMetadata, this, isLive);
    }

    /**
     * This overload does not set isLiveFilter, and reset does not clear it, so the value from an
     * earlier session remains.
     */
    public void initializeSession(SimpleExoPlayer playerExo, MMQBRMode mode, String language, String customParams,
                                  String playerName, String playerVersion, MMSmartStreamingObserver obs) {
        reset();
        if (obs != null) {
            this.obs = new WeakReference<MMSmartStreamingObserver>(obs);
        }

        this.playerSimple = new WeakReference<ExoPlayer>(playerExo);
        if (this.playerSimple.get() != null) {
            if (analyticsBridge == null) {
                analyticsBridge = new MMAnalyticsBridge();
            }
            playerSimple.get().addAnalyticsListener(analyticsBridge);
        }

        // This engine call takes a player name and version in place of the content metadata and
        // live flag.
        MMSmartStreaming.getInstance().initializeSession(mode, language, customParams, playerName, playerVersion, this);
    }

    public void reportABRSwitch(Integer prevRep, Integer nextRep) {
        MMSmartStreaming.getInstance().reportABRSwitch(prevRep, nextRep);
    }

    public void reportAdBufferingCompleted() {
        MMSmartStreaming.getInstance().reportAdBufferingCompleted();
    }

    public void reportAdBufferingStarted() {
        MMSmartStreaming.getInstance().reportAdBufferingStarted();
    }

    public void reportAdError(String adErrorCode, Long adErrorPosition) {
        MMSmartStreaming.getInstance().reportAdError(adErrorCode, adErrorPosition);
    }

    public void reportAdInfo(MMAdInfo adInfo) {
        MMSmartStreaming.getInstance().reportAdInfo(adInfo);
    }

    public void reportAdInfo(
            String adRequestURL,
            String adId,
            Long adDuration,
            String adMediaType,
            MMAdType adType,
            String adFormat,
            String adTechnology,
            String adTitle,
            int adWidth,
            int adHeight,
            int adBitrate,
            boolean skipable,
            double adTimeOffset,
            String adLanguage,
            String adDeliveryCategory,
            String adCarried,
            int adImpressionsCount,
            Long adTimeStamp) {
        MMSmartStreaming.getInstance()
                        .reportAdInfo(adRequestURL,
                                      adId,
                                      adDuration,
                                      adMediaType,
                                      adType,
                                      adFormat,
                                      adTechnology,
                                      adTitle,
                                      adWidth,
                                      adHeight,
                                      adBitrate,
                                      skipable,
                                      adTimeOffset,
                                      adLanguage,
                                      adDeliveryCategory,
                                      adCarried,
                                      adImpressionsCount,
                                      adTimeStamp);
    }

    public void reportAdPlaybackTime(Long adPlaybackTime) {
        MMSmartStreaming.getInstance().reportAdPlaybackTime(adPlaybackTime);
    }

    public void reportAdState(MMAdState adState) {
        MMSmartStreaming.getInstance().reportAdState(adState);
    }

    public void reportBufferLength(Long bufferLength) {
        MMSmartStreaming.getInstance().reportBufferLength(bufferLength);
    }

    public void reportChunkRequest(MMChunkInformation chunkInfo) {
        MMSmartStreaming.getInstance().reportChunkRequest(chunkInfo);
    }

    public void reportCustomMetadata(String metadata, String value) {
        MMSmartStreaming.getInstance().reportCustomMetadata(metadata, value);
    }

    public void reportDownloadRate(Long downloadRate) {
        MMSmartStreaming.getInstance().reportDownloadRate(downloadRate);
    }

    public void reportError(String playerError, Long errPlayheadPos) {
        MMSmartStreaming.getInstance().reportError(playerError, errPlayheadPos);
    }

    /**
     * Adds each report to the running total, so reports of 3 and then 2 dropped frames send 3 and
     * then 5 to the engine.
     */
    public void reportFrameLoss(Integer framesDropped) {
        if (logStackTrace)
            Log.v(StackTraceLogTag, "reportFrameLoss - " + framesDropped);
        cumulativeFramesDropped += framesDropped;
        MMSmartStreaming.getInstance().reportFrameLoss(cumulativeFramesDropped);
    }

    public void reportMetricValue(MMOverridableMetric metric, String value) {
        MMSmartStreaming.getInstance().reportMetricValue(metric, value);
    }

    public void reportPlaybackPosition(Long playbackPosition) {
        MMSmartStreaming.getInstance().reportPlaybackPosition(playbackPosition);
    }

    public void reportPlayerSeekCompleted(Long playerSeekEndedPlayheadPos) {
        MMSmartStreaming.getInstance().reportPlayerSeekCompleted(playerSeekEndedPlayheadPos);
    }

    /**
     * BUFFERING reports buffering started and arms the completion flag. A later READY with
     * isPlaying true starts polling, reports buffering completed, clears the flag and reports
     * PLAYING. READY with isPlaying false reports PAUSED. ENDED reports STOPPED and stops polling.
     * STATE_IDLE and any other value report nothing.
     */
    public void reportPlayerState(boolean isPlaying, Integer playbackState) {
        MMPlayerState newState;
        if (logStackTrace)
            Log.v("SSSS", "reportPlayerState - < " + Boolean.toString(isPlaying) + ", " + playbackState + " >");
        switch (playbackState) {
            case Player.STATE_ENDED:
                MMSmartStreaming.getInstance().reportPlayerState(MMPlayerState.STOPPED);
                stopPlaybackPolling();
                break;
            case Player.STATE_READY:
                // Runs on every READY. Calls made while polling is already running do nothing, and
                // polling restarts after an ENDED stopped it.
                startPlaybackPolling();
                if (sendBufferingCompletionOnReady) {
                    MMSmartStreaming.getInstance().reportBufferingCompleted();
                    sendBufferingCompletionOnReady = false;
                }
                if (isPlaying) {
                    newState = MMPlayerState.PLAYING;
                } else {
                    newState = MMPlayerState.PAUSED;
                }
                MMSmartStreaming.getInstance().reportPlayerState(newState);
                break;
            case Player.STATE_BUFFERING:
                MMSmartStreaming.getInstance().reportBufferingStarted();
                sendBufferingCompletionOnReady = true;
                // buffering completion is reported on the next ready state
                break;
        }
    }

    public void reportUserInitiatedPlayback() {
        MMSmartStreaming.getInstance().reportUserInitiatedPlayback();
        // Marks that user-initiated playback was reported for this session. reset clears the mark.
        isOnloadSent = true;
    }

    public void reportWifiDataRate(Integer wifiDataRate) {
        MMSmartStreaming.getInstance().reportWifiDataRate(wifiDataRate);
    }

    public void reportWifiSSID(String wifiID) {
        MMSmartStreaming.getInstance().reportWifiSSID(wifiID);
    }

    public void reportWifiSignalStrengthPercentage(Double wifiSignalStrengthPercentage) {
        MMSmartStreaming.getInstance()
                        .reportWifiSignalStrengthPercentage(wifiSignalStrengthPercentage);
    }

    /**
     * Clears only per-session fields. analyticsBridge, ctx, mainHandler, applicationContext and
     * isLiveFilter carry over into the next session. Setting playerSimple to null makes any poll
     * already posted return without reporting.
     */
    public void reset() {
        obs                             = null;
        cumulativeFramesDropped         = 0;
        sendBufferingCompletionOnReady  = false;
        playbackPollingStarted          = false;
        playerSimple                    = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isSSAIAdPlaying                 = false;
        isOnloadSent = false;
    }
    /*
     * --------------------------- Observer Protocols -----------------------------
     */
    @Override
    public void sessionInitializationCompleted(Integer sessionId, MMSmartStreamingInitializationStatus status, String message) {

        // Forwards the callback only while the weakly held observer is still present.
        MMSmartStreamingObserver observer = (obs != null) ? obs.get() : null;
        if (observer != null) {
            observer.sessionInitializationCompleted(sessionId, status, message);
        }

        // On success, location updates start at the interval the engine supplies. This needs
        // setContext to have run first, because ctx is set only there.
        if (status == MMSmartStreamingInitializationStatus.Success) {
            Integer locationUpdateInterval = MMSmartStreaming.getInstance().getLocationUpdateInterval();
            PermissionLocationHelper.getInstance().startLocationUpdates(ctx.get(), locationUpdateInterval);
        }
    }

    /**
     * Reads the screen size and the mobile carrier name, reports them with Build brand, model and
     * OS release, creates the main-looper handler that polling needs, and initializes the location
     * helper.
     */
    public void setContext(Context context) {
        if (logStackTrace)
            Log.v(StackTraceLogTag, "setContext" + context);
        this.ctx = new WeakReference<Context>(context);
        this.applicationContext = context;
        Resources res = ctx.get().getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        Integer resolutionH = displayMetrics.heightPixels;
        Integer resolutionW = displayMetrics.widthPixels;

        // Poll results are posted through this handler, so startPlaybackPolling depends on
        // setContext having run.
        mainHandler = new Handler(ctx.get().getMainLooper());

        TelephonyManager manager =
                (TelephonyManager) ctx.get().getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = null;
        // With no telephony service, carrierName stays null and is reported as null.
        if (manager != null) {
            carrierName = manager.getNetworkOperatorName();
        }

        MMSmartStreaming.reportDeviceInfo(Build.BRAND, Build.MODEL, "Android", Build.VERSION.RELEASE, carrierName, resolutionW, resolutionH, deviceMarketingName1);
        PermissionLocationHelper.getInstance().initialize(ctx.get());
    }

    /**
     * A null player is ignored, so this cannot clear the current player. Each non-null call adds
     * the shared bridge as a listener again.
     */
    public void setPlayer(SimpleExoPlayer playerExo) {
        if (playerExo != null) {
            this.playerSimple = new WeakReference<ExoPlayer>(playerExo);

            if (this.playerSimple.get() != null) {
                if (analyticsBridge == null) {
                    analyticsBridge = new MMAnalyticsBridge();
                }
                playerSimple.get().addAnalyticsListener(analyticsBridge);
            }

        }
    }

    public void setPresentationInformation(MMPresentationInfo presentationInfo) {
        MMSmartStreaming.getInstance().setPresentationInformation(presentationInfo);
    }

    /**
     * After a 500 ms delay and every 500 ms after that, the Timer thread posts a task to the main
     * looper. The task reads the player's current position there, not on the timer thread, and
     * reports it to the engine and to the bridge.
     */
    public void startPlaybackPolling() {
        if (!playbackPollingStarted) {
            playbackPollingStarted = true;

            if (timer == null) {
                timer = new Timer();
            }

            // Fixed-rate scheduling sets each tick from the start time, so a late tick is followed
            // by quicker ones until the schedule catches up.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public synchronized void run() {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            // The player may have been released, collected or cleared by reset
                            // between scheduling and running, so a missing player skips this tick.
                            if ((playerSimple == null) || (playerSimple.get() == null)) {
                                return;
                            }

                            Long playbackPos = playerSimple.get().getCurrentPosition();
                            // Goes through getInstance, which returns this same singleton, so the
                            // position reaches the engine through reportPlaybackPosition.
                            MMSmartStreamingExo2.getInstance().reportPlaybackPosition(playbackPos);
                            if (analyticsBridge != null) {
                                analyticsBridge.reportPlaybackPosition(playbackPos);
                            }
                        }
                    });

                }
            }, 500, 500);
        }
    }

    /**
     * Clears the started flag and discards the timer, so the next READY state creates a new Timer
     * and schedules polling again.
     */
    public void stopPlaybackPolling() {
        playbackPollingStarted = false;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
