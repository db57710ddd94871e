/*
 * Connects the JavaScript player page to the native DAI manager in both directions. Calls from
 * JavaScript (time mapping, timed metadata, snapback, stream requests, reset, unload) go to
 * GoogleDaiManager, and those that change state are posted to the main thread. Native events go
 * the other way as script strings that call methods on a global handler object with JSON
 * arguments. The manager and script executor references are shared state that unload clears, after
 * which the posted forwarding calls skip their work.
 */
package com.valsafen.android.internal.source.dai;

import android.webkit.JavascriptInterface;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType;
import com.google.ads.interactivemedia.v3.api.AdProgressInfo;
import com.google.ads.interactivemedia.v3.api.CompanionAd;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.valsafen.android.api.source.ssai.GoogleDaiConfiguration;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.ThreadUtils;
import com.valsafen.android.internal.util.gson.GsonManager;

import ads.AdDescriptor;
import ads.AdPodInfoData;
import ads.CompanionAdData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The methods annotated with {@link JavascriptInterface} are called from the JavaScript side.
 */
@SuppressWarnings("unused")
public class DaiStreamManagerBridge {

    /**
     * Name of the global JavaScript object whose loadUrl, onAdEvent and onError methods the send
     * methods call.
     */
    private static final String DAI_ANDROID_EVENT_HANDLER = "daiAndroidEventHandler";

    /**
     * JavaScript interface methods are invoked on a WebView background thread, so calls that touch
     * SDK objects or views are posted here to the main thread.
     */
    private final ThreadUtils mainThreadUtil = ThreadUtils.createMainThreadUtil();
    private GoogleDaiManager daiManager;
    private JavaScriptExecutor javaScript;
    /**
     * Ad event types that sendAdEvent passes on to JavaScript; an event of any other type is
     * dropped before a payload is built.
     */
    private List<AdEventType> forwardableEvents = new ArrayList<>(Arrays.asList(
            AdEventType.AD_BREAK_STARTED,
            AdEventType.AD_BREAK_ENDED,
            AdEventType.AD_PERIOD_STARTED,
            AdEventType.AD_PERIOD_ENDED,
            AdEventType.AD_PROGRESS,
            AdEventType.CUEPOINTS_CHANGED,
            AdEventType.CLICKED,
            AdEventType.STARTED,
            AdEventType.FIRST_QUARTILE,
            AdEventType.MIDPOINT,
            AdEventType.THIRD_QUARTILE,
            AdEventType.COMPLETED));

    /**
     * GoogleDaiManager creates this bridge with itself as the manager and registers it under the
     * name daiBridge.
     */
    DaiStreamManagerBridge(GoogleDaiManager daiManager, JavaScriptExecutor javaScript) {
        this.daiManager = daiManager;
        this.javaScript = javaScript;
    }


    /**
     * Answered synchronously on the calling thread so the page gets the mapped time as the return
     * value; without a stream manager the time comes back unchanged.
     */
    @org.xwalk.core.JavascriptInterface
    @JavascriptInterface
    public double contentTimeForStreamTime(double streamTime) {
        return daiManager.contentTimeForStreamTime(streamTime);
    }

    @org.xwalk.core.JavascriptInterface
    @JavascriptInterface
    public void processTimedMetadata(final String id3Data) {
        // Posted to the main thread, where the manager hands id3Data to the stream player's
        // callbacks as user text. The null check covers a call that arrives after unload has
        // cleared the manager.
        mainThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (daiManager != null) {
                    daiManager.forwardUserText(id3Data);
                }
            }
        });
    }

    /**
     * Returns, as a string, the start of an unplayed cue point before the given content time, or
     * null when there is none or the manager is gone.
     */
    @org.xwalk.core.JavascriptInterface
    @JavascriptInterface
    public String requestSnapbackSeekTime(double currentContentTime) {
        Double seekTime = null;
        if (daiManager != null) {
            seekTime = daiManager.getSnapbackSeekTime(currentContentTime);
        }
        // Converted to a String so null can mean no seek is needed; for example, a seek time of
        // 30.0 is returned as "30.0".
        return seekTime != null ? seekTime.toString() : null;
    }

    @org.xwalk.core.JavascriptInterface
    @JavascriptInterface
    public void requestStream(final String params) {
        // The JSON parameters are parsed on the calling thread; only the request itself is posted
        // to the main thread.
        final GoogleDaiConfiguration googleDaiConfiguration = GsonManager.fromJson(params, GoogleDaiConfiguration.class);
        mainThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (daiManager != null) {
                    daiManager.requestStream(googleDaiConfiguration);
                }
            }
        });
    }

    @org.xwalk.core.JavascriptInterface
    @JavascriptInterface
    public void reset() {
        // Posted because reset removes the ad container views, and Android views may only be
        // changed on the main thread.
        mainThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (daiManager != null) {
                    daiManager.reset();
                }
            }
        });
    }

    /**
     * Inverse of contentTimeForStreamTime, also answered synchronously; without a stream manager
     * the time comes back unchanged.
     */
    @org.xwalk.core.JavascriptInterface
    @JavascriptInterface
    public double streamTimeForContentTime(double contentTime) {
        return daiManager.streamTimeForContentTime(contentTime);
    }

    @org.xwalk.core.JavascriptInterface
    @JavascriptInterface
    public void unload() {
        // Pending main-thread tasks are dropped first so none of them runs against the disposed
        // manager; clearing both references then makes any later posted call skip its work.
        mainThreadUtil.clearCallbacksAndMessages();
        daiManager.dispose();

        daiManager = null;
        javaScript = null;
    }

    /**
     * Produces a script of the form daiAndroidEventHandler.loadUrl({...}); with the stream URL and
     * the subtitle tracks as JSON.
     */
    void sendLoadUrlEvent(String url, List<HashMap<String, String>> subtitles) {
        DaiEventPayload payload = DaiEventPayloadFactory.createSubtitlesPayload(url, toSubtitleTrackData(subtitles));
        javaScript.execute(new StringBuilder(DAI_ANDROID_EVENT_HANDLER).append(".loadUrl(").append(GsonManager.toJson(payload)).append(");").toString());
    }

    void sendAdEvent(AdEventType type, StreamManager streamManager, Ad ad) {
        // Filtering comes first, so events outside forwardableEvents never query the stream
        // manager.
        if (!forwardableEvents.contains(type)) return;
        // The type name is wrapped in single quotes so it becomes a JavaScript string literal, for
        // example 'AD_PROGRESS'.
        String quotedType = new StringBuilder("'").append(type.name()).append("'").toString();
        // Every forwarded event carries the current progress, the full cue point list and the
        // stream id, whatever its type; streamManager is dereferenced here, so the caller must
        // pass a live one.
        DaiEventPayload payload = DaiEventPayloadFactory.createAdProgressPayload(
                toAdProgressData(streamManager.getAdProgressInfo()),
                toCuePointData(streamManager.getCuePoints()),
                streamManager.getStreamId());
        // Null when the event has no ad attached.
        AdDescriptor adData = toAdData(ad);

        // Produces daiAndroidEventHandler.onAdEvent('TYPE', payload, ad); with both objects
        // serialized as JSON.
        javaScript.execute(new StringBuilder(DAI_ANDROID_EVENT_HANDLER)
                .append(".onAdEvent(")
                .append(quotedType)
                .append(", ")
                .append(GsonManager.toJson(payload))
                .append(", ")
                .append(GsonManager.toJson(adData))
                .append(");").toString());
    }

    /**
     * Wraps the message in an error payload and passes it to the handler's onError.
     */
    void sendError(String errorMessage) {
        DaiEventPayload payload = DaiEventPayloadFactory.createErrorPayload(errorMessage);
        javaScript.execute(new StringBuilder(DAI_ANDROID_EVENT_HANDLER).append(".onError(").append(GsonManager.toJson(payload)).append(");").toString());
    }

    /**
     * Copies the SDK progress info field by field; null info gives a null adProgressData in the
     * payload.
     */
    private AdProgressData toAdProgressData(AdProgressInfo info) {
        if (info == null) {
            return null;
        }
        return new AdProgressData(
                info.getAdBreakDuration(),
                info.getAdPeriodDuration(),
                info.getAdPosition(),
                info.getCurrentTime(),
                info.getDuration(),
                info.getTotalAds()
        );
    }

    /**
     * Maps the SDK ad onto the shared AdDescriptor shape. The fifth argument is always null, and
     * AdDescriptor converts the universal ad ids itself.
     */
    private AdDescriptor toAdData(Ad ad) {
        if (ad == null) {
            return null;
        }
        return new AdDescriptor(
                ad.getAdId(),
                new AdPodInfoData(ad.getAdPodInfo()),
                ad.getAdSystem(),
                ad.getAdvertiserName(),
                null,
                toCompanionAds(ad.getCompanionAds()),
                ad.getCreativeId(),
                ad.getCreativeAdId(),
                ad.getDealId(),
                ad.getDescription(),
                ad.getDuration(),
                ad.getTitle(),
                AdDescriptor.convertUniversalAdIds(ad),
                ad.getVastMediaHeight(),
                ad.getVastMediaWidth(),
                ad.getAdWrapperIds(),
                ad.getAdWrapperSystems(),
                ad.getAdWrapperCreativeIds()
        );
    }

    /**
     * Keeps only the resource value, height and width of each companion and passes null for the
     * other two fields. The list is iterated directly, so it must not be null.
     */
    private List<CompanionAdData> toCompanionAds(List<CompanionAd> companionAds) {
        ArrayList<CompanionAdData> list = new ArrayList<>();
        for (CompanionAd companionAd : companionAds) {
            list.add(new CompanionAdData(
                    null,
                    companionAd.getResourceValue(),
                    null,
                    companionAd.getHeight(),
                    companionAd.getWidth()
            ));
        }
        return list;
    }

    /**
     * Converts each cue point in order; an empty list gives an empty list, and a null list is not
     * accepted.
     */
    private List<CuePointData> toCuePointData(List<CuePoint> cuePoints) {
        ArrayList<CuePointData> list = new ArrayList<>();
        for (CuePoint cuePoint : cuePoints) {
            list.add(new CuePointData(
                    cuePoint.getStartTime(),
                    cuePoint.getEndTime(),
                    cuePoint.isPlayed()
            ));
        }
        return list;
    }

    /**
     * Reads the language, ttml and webvtt keys from each map; a missing key gives a null field.
     */
    private List<SubtitleTrackData> toSubtitleTrackData(List<HashMap<String, String>> subtitles) {
        ArrayList<SubtitleTrackData> list = new ArrayList<>();
        for (HashMap<String, String> subtitle : subtitles) {
            list.add(new SubtitleTrackData(subtitle.get("language"), subtitle.get("ttml"), subtitle.get("webvtt")));
        }
        return list;
    }
}
