/*
 * Keeps state at two levels: static maps for registration and for app, player, device and track
 * info, shared by every caller, and per-instance session state reached through the lazily created
 * singleton. Every initializeSession overload runs openSession to reset the session map and
 * counters, stores its arguments, then calls completeSession, which numbers the session only when
 * a customerId is registered and tells the observer. The report methods then write into the
 * session map under fixed keys, mostly overwriting, with counters for seeks and ABR switches and a
 * buffering clock that sums the time between started and completed calls.
 */
package com.altavex.smartstreaming;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The QoE session engine behind MMSmartStreamingExo2: it keeps the registration, the open session and what the
 * player reports into it (state, buffering, position, frame loss, ads, errors, metrics). The analytics server is not
 * part of this build, so nothing is sent; a session opens only after registration.
 */
public class MMSmartStreaming {
    private static final String VERSION = "2.0.0";
    private static final int LOCATION_UPDATE_INTERVAL_SEC = 300;
    private static MMSmartStreaming instance;

    private static boolean manifestsFetchDisabled;
    private static boolean logTrace;
    /**
     * Static, so registration outlives sessions; getRegistrationStatus looks only at its
     * customerId key.
     */
    private static final Map<String, String> registration = new HashMap<>();
    private static final Map<String, Object> info = new HashMap<>();

    /**
     * openSession does not clear this, so blacklisted bitrates carry over into later sessions.
     */
    private final Set<Integer> blacklisted = new HashSet<>();
    private final Map<String, Object> session = new HashMap<>();
    /**
     * Never reset, so registered sessions are numbered 1, 2, … across the process.
     */
    private int sessionId;
    private MMQBRMode mode = MMQBRMode.QBRModeDisabled;
    private MMPlayerState playerState;
    private MMAdState adState;
    /**
     * -1 means no buffering period is open; otherwise it holds the System.currentTimeMillis of its
     * start.
     */
    private long bufferingStartMs = -1;
    private long bufferingTotalMs;
    private int bufferingCount;

    public static synchronized MMSmartStreaming getInstance() {
        // Synchronized so that concurrent first calls create a single instance.
        if (instance == null) instance = new MMSmartStreaming();
        return instance;
    }

    public static void disableManifestsFetch(boolean disabled) { manifestsFetchDisabled = disabled; }

    public static void enableLogTrace(boolean enabled) { logTrace = enabled; }

    public static boolean getRegistrationStatus() { return registration.get("customerId") != null; }

    public static String getVersion() { return VERSION; }

    /** Registers the integration; customerId may not be empty. */
    public static void registerMMSmartStreaming(String playerName, String customerId, String component, String subscriberId, String domainName) {
        // Clears first, so registering "abc" and then "" leaves no registration at all.
        registration.clear();
        if (customerId == null || customerId.isEmpty()) return;
        registration.put("playerName", playerName);
        registration.put("customerId", customerId);
        registration.put("component", component);
        registration.put("subscriberId", subscriberId);
        registration.put("domainName", domainName);
    }

    public static void registerMMSmartStreaming(String playerName, String customerId, String component, String subscriberId,
            String domainName, String subscriberType, String subscriberTag, boolean hashSubscriberId) {
        registerMMSmartStreaming(playerName, customerId, component, subscriberId, domainName);
        // Stored even when the base call rejected customerId; the status still depends on
        // customerId alone.
        registration.put("subscriberType", subscriberType);
        registration.put("subscriberTag", subscriberTag);
        // Replaces subscriberId with the hex of String.hashCode: "a" has hashCode 97 and is stored
        // as "61".
        if (hashSubscriberId && subscriberId != null && registration.containsKey("customerId")) {
            registration.put("subscriberId", Integer.toHexString(subscriberId.hashCode()));
        }
    }

    public static void registerMMSmartStreaming(String playerName, String customerId, String component, String subscriberId,
            String domainName, String subscriptionToken) {
        registerMMSmartStreaming(playerName, customerId, component, subscriberId, domainName);
        registration.put("subscriptionToken", subscriptionToken);
    }

    public static void updateSubscriber(String subscriberId, String subscriberType) {
        // Writes without checking registration, so a value can be present while the status is
        // false.
        registration.put("subscriberId", subscriberId);
        registration.put("subscriberType", subscriberType);
    }

    public static void updateSubscriberID(String subscriberId) { registration.put("subscriberId", subscriberId); }

    public static String getRegistration(String key) { return registration.get(key); }

    public static void reportAppInfo(String appVersion, String appName) {
        info.put("appName", appName);
        info.put("appVersion", appVersion);
    }

    public static void reportPlayerInfo(String version, String brand, String pluginVersion) {
        info.put("playerBrand", brand);
        info.put("pluginVersion", pluginVersion);
        info.put("playerVersion", version);
    }

    public static void reportDeviceInfo(String brand, String model, String os, String osVersion, String carrier,
            Integer screenWidth, Integer screenHeight, String marketingName) {
        // Brand b, model m and marketing name n give "b m (n)"; without a marketing name, "b m".
        info.put("device", brand + " " + model + (marketingName != null ? " (" + marketingName + ")" : ""));
        info.put("os", os + " " + osVersion);
        info.put("carrier", carrier);
        // Stored as width x height, such as 1080x1920.
        info.put("screen", screenWidth + "x" + screenHeight);
    }

    public static void reportTrackInfo(String videoTrack, String audioTrack, boolean deviceDrmCapability, boolean systemDrm,
            String drmScheme, String drmLicenseUrl, String languages) {
        info.put("videoTrack", videoTrack);
        info.put("audioTrack", audioTrack);
        // The scheme is kept only when both the device and system flags are true; otherwise "drm"
        // is null.
        info.put("drm", deviceDrmCapability && systemDrm ? drmScheme : null);
        info.put("languages", languages);
    }

    public static void reportVideoQuality(String quality) { info.put("videoQuality", quality); }

    /** Opens a session; the observer hears Success, or Failure when the integration is not registered. */
    public void initializeSession(MMQBRMode mode, String assetUrl, String metaUrl, String assetId, String assetName, String videoId,
            JSONObject contentMetadata, MMSmartStreamingObserver observer, boolean isLive) {
        // Runs before the puts because it clears the map; the other order would wipe these
        // arguments.
        openSession(mode, observer);
        session.put("assetUrl", assetUrl);
        session.put("metaUrl", metaUrl);
        session.put("assetId", assetId);
        session.put("assetName", assetName);
        session.put("videoId", videoId);
        session.put("contentMetadata", contentMetadata);
        session.put("live", isLive);
        // Called last, so the session's values are already stored when the observer is told.
        completeSession(observer);
    }

    public void initializeSession(MMQBRMode mode, String language, String customParams, JSONObject customPlaybackParams,
            MMSmartStreamingObserver observer, boolean isLive) {
        openSession(mode, observer);
        session.put("language", language);
        session.put("customParams", customParams);
        session.put("contentMetadata", customPlaybackParams);
        session.put("live", isLive);
        completeSession(observer);
    }

    public void initializeSession(MMQBRMode mode, String language, String customParams, String playerName, String playerVersion,
            MMSmartStreamingObserver observer) {
        openSession(mode, observer);
        session.put("language", language);
        session.put("customParams", customParams);
        session.put("playerName", playerName);
        session.put("playerVersion", playerVersion);
        completeSession(observer);
    }

    /**
     * Resets mode, player state, ad state and buffering; sessionId and the blacklist are kept.
     */
    private void openSession(MMQBRMode mode, MMSmartStreamingObserver observer) {
        session.clear();
        this.mode = mode;
        playerState = null;
        adState = null;
        bufferingStartMs = -1;
        bufferingTotalMs = 0;
        bufferingCount = 0;
    }

    private void completeSession(MMSmartStreamingObserver observer) {
        boolean registered = getRegistrationStatus();
        // Two registered sessions get 1 and 2; without registration the observer gets -1 and
        // Failure, and the counter does not move.
        if (registered) sessionId++;
        if (observer != null) {
            observer.sessionInitializationCompleted(registered ? sessionId : -1,
                    registered ? MMSmartStreamingInitializationStatus.Success : MMSmartStreamingInitializationStatus.Failure,
                    registered ? "Session " + sessionId + " started" : "Not registered");
        }
    }

    public Object getSessionValue(String key) { return session.get(key); }

    public MMPlayerState getPlayerState() { return playerState; }

    public int getBufferingCount() { return bufferingCount; }

    public Integer getLocationUpdateInterval() { return LOCATION_UPDATE_INTERVAL_SEC; }

    public void blacklistRepresentation(Integer bitrate, boolean blacklist) {
        if (blacklist) blacklisted.add(bitrate); else blacklisted.remove(bitrate);
    }

    /** With QBR disabled the player's bandwidth stands; otherwise a blacklisted bitrate is refused (0). */
    public Integer getQBRBandwidth(Integer bandwidth, Integer bufferLength, Long frameDroppedRate, Long downloadRate) {
        // A null bandwidth is returned as is. With QBRModeQuality and 800000 blacklisted, 800000
        // returns 0 and 1200000 returns unchanged.
        if (mode == MMQBRMode.QBRModeDisabled || bandwidth == null) return bandwidth;
        return blacklisted.contains(bandwidth) ? 0 : bandwidth;
    }

    public MMChunkInformation getQBRChunk(MMChunkInformation chunk) { return chunk; }

    public void reportPlayerState(MMPlayerState state) {
        // Repeating the current state does nothing.
        if (state == playerState) return;
        playerState = state;
        // STOPPED closes an open buffering period so its time is added.
        if (state == MMPlayerState.STOPPED) reportBufferingCompleted();
    }

    public void reportBufferingStarted() {
        // A second start while a period is open is ignored, so each period counts once.
        if (bufferingStartMs >= 0) return;
        bufferingStartMs = System.currentTimeMillis();
        bufferingCount++;
    }

    public void reportBufferingCompleted() {
        if (bufferingStartMs < 0) return;
        // A start at 1000 and a completion at 1750 add 750; bufferingMs holds the session's
        // running total.
        bufferingTotalMs += System.currentTimeMillis() - bufferingStartMs;
        bufferingStartMs = -1;
        session.put("bufferingMs", bufferingTotalMs);
    }

    public void reportUserInitiatedPlayback() { session.put("userInitiated", true); }

    public void reportPlaybackPosition(Long positionMs) { session.put("position", positionMs); }

    public void reportPlayerSeekCompleted(Long positionMs) {
        session.put("position", positionMs);
        // Counts up from 0, so the first seek stores 1.
        session.put("seeks", (Integer) session.getOrDefault("seeks", 0) + 1);
    }

    /**
     * Stores the latest value given, not a sum.
     */
    public void reportFrameLoss(Integer cumulativeFramesDropped) { session.put("framesDropped", cumulativeFramesDropped); }

    public void reportABRSwitch(Integer previousBitrate, Integer nextBitrate) {
        session.put("bitrate", nextBitrate);
        // Counts switches from 0, like seeks, and keeps the new bitrate.
        session.put("abrSwitches", (Integer) session.getOrDefault("abrSwitches", 0) + 1);
    }

    public void reportBufferLength(Long bufferLengthMs) { session.put("bufferLength", bufferLengthMs); }

    public void reportDownloadRate(Long bitsPerSecond) { session.put("downloadRate", bitsPerSecond); }

    public void reportChunkRequest(MMChunkInformation chunk) { session.put("lastChunk", chunk); }

    public void reportError(String error, Long positionMs) {
        session.put("error", error);
        session.put("errorPosition", positionMs);
    }

    /**
     * The prefix keeps custom keys apart from the fixed keys, so "tier" is stored as
     * "custom.tier".
     */
    public void reportCustomMetadata(String key, String value) { session.put("custom." + key, value); }

    /**
     * Latency is stored under "metric.Latency".
     */
    public void reportMetricValue(MMOverridableMetric metric, String value) { session.put("metric." + metric.name(), value); }

    public void setPresentationInformation(MMPresentationInfo presentation) { session.put("presentation", presentation); }

    public void reportWifiSSID(String ssid) { session.put("wifiSsid", ssid); }

    public void reportWifiDataRate(Integer rate) { session.put("wifiDataRate", rate); }

    public void reportWifiSignalStrengthPercentage(Double percent) { session.put("wifiSignal", percent); }

    public void reportAdInfo(MMAdInfo adInfo) { session.put("ad", adInfo); }

    public void reportAdInfo(String adRequestUrl, String adId, Long adDuration, String adMediaType, MMAdType adType, String adFormat,
            String adTechnology, String adTitle, int adWidth, int adHeight, int adBitrate, boolean skippable, double adTimeOffset,
            String adLanguage, String adDeliveryCategory, String adCarried, int adImpressionsCount, Long adTimestamp) {
        // Maps onto MMAdInfo, with adRequestUrl as adServer, then stores it through the
        // one-argument overload, so both overloads write the same "ad" key.
        MMAdInfo ad = new MMAdInfo();
        ad.adId = adId;
        ad.adTitle = adTitle;
        ad.adServer = adRequestUrl;
        ad.adType = adType;
        ad.adDuration = adDuration;
        reportAdInfo(ad);
    }

    public void reportAdState(MMAdState state) { adState = state; }

    public MMAdState getAdState() { return adState; }

    public void reportAdPlaybackTime(Long positionMs) { session.put("adPosition", positionMs); }

    /**
     * Only a flag; unlike main buffering, no time is counted.
     */
    public void reportAdBufferingStarted() { session.put("adBuffering", true); }

    public void reportAdBufferingCompleted() { session.put("adBuffering", false); }

    public void reportAdError(String error, Long positionMs) {
        // Also moves the ad state to AD_ERROR, which getAdState then returns.
        adState = MMAdState.AD_ERROR;
        session.put("adError", error);
    }
}
