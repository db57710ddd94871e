/*
 * Mirrors a player that runs as JavaScript inside a web view. Setters and commands build script
 * text on the page object named by JS_OBJECT_NAME and send it through the JavaScriptExecutor. Most
 * getters return fields that event processors, registered on the shared dispatcher in the
 * constructor, update as the page reports changes. The request methods read a page value
 * asynchronously and parse the returned text into a Java value. A new source first passes through
 * a chain of asynchronous preprocessors, and optional modules that fail to build are left null or
 * skipped.
 */
package com.valsafen.android.internal.player;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.abr.Abr;
import com.valsafen.android.api.ads.Ads;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.DurationChangeEvent;
import com.valsafen.android.api.event.player.EndedEvent;
import com.valsafen.android.api.event.player.ErrorEvent;
import com.valsafen.android.api.event.player.PauseEvent;
import com.valsafen.android.api.event.player.PlayEvent;
import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.RateChangeEvent;
import com.valsafen.android.api.event.player.ReadyStateChangeEvent;
import com.valsafen.android.api.event.player.SeekedEvent;
import com.valsafen.android.api.event.player.SeekingEvent;
import com.valsafen.android.api.event.player.SourceChangeEvent;
import com.valsafen.android.api.event.player.VolumeChangeEvent;
import com.valsafen.android.api.hesp.HespApi;
import com.valsafen.android.api.metrics.Metrics;
import com.valsafen.android.api.player.AspectRatio;
import com.valsafen.android.api.player.DoneCallback;
import com.valsafen.android.api.player.Player;
import com.valsafen.android.api.player.PreloadType;
import com.valsafen.android.api.player.ReadyState;
import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.analytics.AnalyticsDescription;
import com.valsafen.android.api.source.analytics.AnalyticsIntegration;
import com.valsafen.android.api.source.analytics.MoatOptions;
import com.valsafen.android.api.timerange.TimeRanges;
import com.valsafen.android.api.verizonmedia.VerizonMedia;
import com.valsafen.android.api.vr.VR;
import com.valsafen.android.api.velnodex.Velnodex;
import com.valsafen.android.internal.GlobalSetupException;
import com.valsafen.android.internal.ads.AdsController;
import com.valsafen.android.internal.bridge.JavaScriptCallbackHandler;
import com.valsafen.android.internal.cache.SegmentDownloader;
import com.valsafen.android.internal.contentprotection.ContentProtectionBridge;
import com.valsafen.android.internal.contentprotection.integration.DefaultContentProtectionIntegrationRegistry;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.event.EventProcessor;
import com.valsafen.android.internal.event.InternalEventDispatcher;
import com.valsafen.android.internal.exoplayer.ExoPlayer2;
import com.valsafen.android.internal.exoplayer.ExoWebInterceptors;
import com.valsafen.android.internal.exoplayer.bridge.ExoPlayerBridge;
import com.valsafen.android.internal.exoplayer.texttrack.ExoTextTrackHandler;
import com.valsafen.android.internal.global.GlobalInstanceProvider;
import com.valsafen.android.internal.metrics.MetricsController;
import com.valsafen.android.internal.omid.OmidController;
import com.valsafen.android.internal.player.track.mediatrack.list.AudioTrackList;
import com.valsafen.android.internal.player.track.mediatrack.list.MediaTrackList2;
import com.valsafen.android.internal.player.track.mediatrack.list.VideoTrackList;
import com.valsafen.android.internal.player.track.texttrack.list.TextTrackListImpl;
import com.valsafen.android.internal.source.AgamaBridgeHost;
import com.valsafen.android.internal.source.SpotXSourceEnricher;
import com.valsafen.android.internal.source.dai.GoogleDaiManager;
import com.valsafen.android.internal.source.moat.MoatAdTracker;
import com.valsafen.android.internal.timerange.TimeRangesParser;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.gson.GsonManager;
import com.valsafen.android.internal.util.json.exception.SafeJsonArray;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;
import com.valsafen.android.internal.util.webinterceptor.InterceptorRegistry;
import com.valsafen.android.internal.verizonmedia.InternalVerizonMediaEvent;
import com.valsafen.android.internal.vr.VRController;
import com.valsafen.android.internal.webview.CustomWebView;
import abr.AbrController;
import lifecycle.LifeCycleDispatcher;
import velnodex.VelnodexManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;

public class PlayerImpl implements Player, InternalEventDispatcher<PlayerEvent> {

    private static final String TAG = "ValsaFen";

    /**
     * Name of the page-side player object; scripts are built from it, so play() sends
     * "player.play()".
     */
    protected static final String JS_OBJECT_NAME = "player";

    /**
     * Cached copies of page-side state; getters return these without asking the page, so each is
     * only as fresh as the last setter or processed event that wrote it.
     */
    private boolean autoplay = false;
    private double duration = 0.0;
    private SourceDescription source = null;
    /**
     * The float literal 1.0f widens to exactly 1.0. Only the startup sync and volume change events
     * replace this value; setVolume does not write it.
     */
    private double volume = 1.0f;
    private boolean ended = false;
    private boolean paused = true;
    private boolean muted = false;
    private PreloadType preload = PreloadType.AUTO;
    private ReadyState readyState = ReadyState.HAVE_NOTHING;
    private boolean seeking = false;
    /**
     * Starts at 1.0 and changes only when a rate change event is processed, so it reads 1.0 until
     * the first such event.
     */
    private double playbackRate = 1.0;

    @Override
    public String getJsRef() {
        return JS_OBJECT_NAME;
    }

    protected final JavaScriptExecutor javaScript;

    /**
     * Dispatcher shared with the track lists, ads and VR controllers; the event processors that
     * keep the cached fields current are registered on it.
     */
    private final AbstractJavaScriptEventDispatcher playerEventDispatcher;

    /**
     * Null until the first error event, then the message of the most recent one.
     */
    private String error;

    private final ValsaFenConfig playerConfig;

    /**
     * Source preprocessors in the order they were added; setSource runs them in reverse order,
     * because it pops them from a stack.
     */
    private final List<AsyncSourceChangePreProcessor> sourceMutators;
    private final MediaTrackList2<VideoQuality> videoTracks;
    private final MediaTrackList2<AudioQuality> audioTracks;
    private final TextTrackListImpl textTracks;
    private final AdsController ads;
    private final AbrController abr;
    private final MetricsController metricsController;

    // Optional fields:
    private final ContentProtectionBridge contentProtectionIntegrationBridge;
    private final VRController vr;
    /**
     * Always null, because its factory method returns null.
     */
    private final InternalVerizonMediaEvent verizonMedia;
    /**
     * Null when building the bridge throws, so destroy checks it before use.
     */
    private final ExoPlayerBridge exoPlayerBridge;
    private final VelnodexManager velnodex;
    private final LifeCycleDispatcher lifecycleManager;

    /**
     * Fields are assigned in a fixed order because later factories read earlier ones. javaScript,
     * the dispatcher and the config must be set before the controllers and the bridge use them.
     * The metrics and Velnodex preprocessors are added before the optional modules add theirs.
     */
    public PlayerImpl(CustomWebView webView,
                      JavaScriptExecutor javaScript,
                      AbstractJavaScriptEventDispatcher playerEventDispatcher,
                      ValsaFenConfig playerConfig,
                      InterceptorRegistry interceptorRegistry,
                      LifeCycleDispatcher lifeCycleDispatcher) {
        this.javaScript = javaScript;
        this.playerEventDispatcher = playerEventDispatcher;
        this.playerConfig = playerConfig;
        this.sourceMutators = new ArrayList<>();
        this.videoTracks = new VideoTrackList(playerEventDispatcher);
        this.audioTracks = new AudioTrackList(playerEventDispatcher);
        this.textTracks = new TextTrackListImpl(playerEventDispatcher, javaScript);
        this.ads = new AdsController(javaScript, playerEventDispatcher, this, webView, playerConfig);
        this.abr = new AbrController(javaScript);
        // Added to sourceMutators first, so it sits at the bottom of the stack and is the last
        // preprocessor to see a new source.
        this.metricsController = createMetricsController();
        this.contentProtectionIntegrationBridge = createContentProtectionBridge(webView);
        this.vr = createVrController();
        this.velnodex = createVelnodexController();
        this.verizonMedia = createVerizonMediaController();
        this.exoPlayerBridge = createExoPlayerBridge(webView, interceptorRegistry);
        // Must be assigned before initOptionalModules, which passes lifecycleManager to a module
        // constructor.
        this.lifecycleManager = lifeCycleDispatcher;

        // May add two more preprocessors. With all four present the list reads metrics, Velnodex,
        // enricher, ad tracker, and setSource runs the ad tracker first and metrics last.
        this.initOptionalModules(webView);

        onViewReady(webView);

        onViewAttached(webView);

        // Registered after the modules are built. State changes reported before this point do not
        // update the cached fields.
        registerEventProcessors();

        // on create sync properties
        syncMutedAndVolume();
    }

    // -------------------------------------------------------------------------------------------
    // Core API
    // -------------------------------------------------------------------------------------------

    @Override
    public boolean isAutoplay() {
        return autoplay;
    }

    @Override
    public void setAutoplay(boolean autoplay, DoneCallback callback) {
        // The cached flag changes at once, while the page value changes when the script runs. This
        // flag also decides whether setSrc and setSource start playback.
        this.autoplay = autoplay;
        // String.valueOf gives "true" or "false", producing for example "player.autoplay = true".
        javaScript.execute(JS_OBJECT_NAME + ".autoplay = " + String.valueOf(autoplay), callback);
    }

    @Override
    public void setAutoplay(boolean autoplay) {
        setAutoplay(autoplay, null);
    }

    @Override
    public double getDuration() {
        return duration;
    }

    @Override
    public SourceDescription getSource() {
        return source;
    }

    @Override
    public String getSrc() {
        try {
            // Any null along the chain (no source, or a null source list) is caught and gives an
            // empty string.
            return source.getSources().get(0).getSrc();
        } catch (NullPointerException npe) {
            return "";
        }
    }

    @Override
    public void setSrc(String src) {
    	setSrc(src, null);
    }

    @Override
    public void setSrc(String src, DoneCallback callback) {
        // JSONObject.quote wraps the URL in double quotes and escapes inner quotes and
        // backslashes, so the result is a valid script string literal.
        javaScript.execute(JS_OBJECT_NAME + ".src = " + JSONObject.quote(src), callback);
        // The cached source is set at once and built only from the URL. This path does not pass
        // through the source preprocessors.
        source = new SourceDescription.Builder(src).build();
        // Autoplay issues a separate play() script after the src assignment.
        if (autoplay) {
            play();
        }
    }
	
    @Override
    public MediaTrackList2<AudioQuality> getAudioTracks() {
        return audioTracks;
    }

    @Override
    public TextTrackListImpl getTextTracks() {
        return textTracks;
    }

    @Override
    public MediaTrackList2<VideoQuality> getVideoTracks() {
        return videoTracks;
    }

    @Override
    public ReadyState getReadyState() {
        return this.readyState;
    }

    @Override
    public double getVolume() {
        return volume;
    }

    @Override
    public void setVolume(double volume) {
        setVolume(volume, null);
    }

    @Override
    public void setVolume(double volume, DoneCallback callback) {
        // The cached volume stays unchanged until the page reports a volume change event.
        javaScript.execute(JS_OBJECT_NAME + ".volume = " + volume, callback);
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public void setMuted(boolean muted) {
        setMuted(muted, null);
    }

    @Override
    public void setMuted(boolean muted, DoneCallback callback) {
        // Muted is cached at once, unlike volume and playback rate, which wait for their page
        // events.
        this.muted = muted;
        javaScript.execute(JS_OBJECT_NAME + ".muted = " + String.valueOf(muted), callback);
    }

    @Override
    public double getPlaybackRate() {
        return playbackRate;
    }

    @Override
    public void setPlaybackRate(double playbackRate) {
        setPlaybackRate(playbackRate, null);
    }

    @Override
    public void setPlaybackRate(double playbackRate, DoneCallback callback) {
        // The cached rate updates only when the rate change processor runs.
        javaScript.execute(JS_OBJECT_NAME + ".playbackRate = " + playbackRate, callback);
    }

    @Override
    public void setSource(SourceDescription source) {
        setSource(source, null);
    }

    @Override
    public void setSource(SourceDescription source, DoneCallback doneCallback) {
        // Each call copies into its own stack, so concurrent source changes do not share pop
        // state.
        final Stack<AsyncSourceChangePreProcessor> mutatorStack = new Stack<>();
        mutatorStack.addAll(sourceMutators);
        applySourceMutators(source, mutatorStack, new RequestCallback<SourceDescription>() {
            @Override
            public void handleResult(SourceDescription result) {
                // The result is serialized to JSON and inserted as an object literal in the helper
                // call.
                String sourceStr = GsonManager.toJson(result);
                javaScript.execute("valsafenSdkUtils.setSource(" + sourceStr + ")", doneCallback);
                if (autoplay) {
                    play();
                }
                // The cached source is the preprocessed result, stored only once every
                // preprocessor has called back.
                PlayerImpl.this.source = result;
            }
        });
    }

    @Override
    public AbstractJavaScriptEventDispatcher getPlayerEventDispatcher() {
        return playerEventDispatcher;
    }

    public void destroy() {
        // Only the no-argument destroy resets the metrics timer. destroy(callback) skips that
        // step.
        metricsController.resetMetricsTimer();
        this.destroy(null);
    }

    @Override
    public <T extends PlayerEvent> void addEventListener(EventType<T> type, EventListener<? super T> listener) {
        playerEventDispatcher.addEventListener(this, type, listener);
    }

    @Override
    public <T extends PlayerEvent> void removeEventListener(EventType<T> type, EventListener<? super T> listener) {
        playerEventDispatcher.removeEventListener(this, type, listener);
    }

    @Override
    public void play() {
        play(null);
    }

    @Override
    public void play(DoneCallback callback) {
        javaScript.execute(JS_OBJECT_NAME + ".play()", callback);
    }

    @Override
    public void pause() {
        pause(null);
    }

    @Override
    public void pause(DoneCallback callback) {
        javaScript.execute(JS_OBJECT_NAME + ".pause()", callback);
    }

    @Override
    public void requestCurrentTime(RequestCallback<Double> callback) {
        javaScript.execute(JS_OBJECT_NAME + ".currentTime", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String currentTimeStr) {
                // Double.parseDouble throws NullPointerException on null, hence the null check.
                // Text such as "12.5" gives 12.5, and null or non-numeric text gives 0.
                if (callback != null) {
                    double currentTime = 0;
                    if (currentTimeStr != null) {
                        try {
                            currentTime = Double.parseDouble(currentTimeStr);
                        } catch (NumberFormatException e) {
                            // do nothing will default back to currentTime 0
                        }
                    }
                    callback.handleResult(currentTime);
                }
            }
        });
    }

    @Override
    public void setCurrentTime(double currentTime) {
        setCurrentTime(currentTime, null);
    }

    @Override
    public void setCurrentTime(double currentTime, DoneCallback callback) {
        // The returned value is ignored; the callback only signals that the assignment script has
        // finished.
        javaScript.execute(JS_OBJECT_NAME + ".currentTime = " + currentTime, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (callback != null) {
                    callback.handleResult();
                }
            }
        });
    }

    @Override
    public void stop() {
        stop(null);
    }

    @Override
    public void stop(DoneCallback callback) {
        // An active Velnodex session is ended alongside stopping playback; the manager is null
        // unless that module was created.
        javaScript.execute(JS_OBJECT_NAME + ".stop()", callback);
        // The session is ended right after the stop script is sent, without waiting for it to
        // finish.
        if (velnodex != null) {
            velnodex.destroySession();
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isSeeking() {
        return seeking;
    }

    @Override
    public boolean isEnded() {
        return ended;
    }

    @Override
    public void setPreload(PreloadType preloadType, DoneCallback callback) {
        // The type's string is placed between single quotes, and the cached preload is updated
        // after the script is sent.
        javaScript.execute(JS_OBJECT_NAME + ".preload = '" + preloadType.getType() + "'", callback);
        this.preload = preloadType;
    }

    @Override
    public void setPreload(PreloadType preloadType) {
        setPreload(preloadType, null);
    }

    @Override
    public PreloadType getPreload() {
        return this.preload;
    }

    @Override
    public void setAspectRatio(AspectRatio aspectRatio) {
        String objectFit;
        // FILL maps to CSS "fill", ASPECT_FILL to "cover", and every other value to "contain".
        switch (aspectRatio) {
            case FILL:
                objectFit = "fill";
                break;
            case ASPECT_FILL:
                objectFit = "cover";
                break;
            default:
                objectFit = "contain";
        }
        // Only video elements under the skin class that exist when this script runs are changed.
        // Elements added later keep their own style.
        javaScript.execute(
                "for(let video of document.querySelectorAll('.valsafen-skin video')) {\n"
                        + "\n"
                        + "   video.style.objectFit = \"" + objectFit + "\";\n"
                        + "}");
    }

    @Override
    public VR getVR() {
        return vr;
    }

    public ValsaFenConfig getConfig() {
        return playerConfig;
    }

    @Override
    public void requestCurrentProgramDateTime(RequestCallback<Date> callback) {
        // getTime() turns the page date into a number, whose text EventUtils.parseDate converts
        // back into a Date.
        javaScript.execute(JS_OBJECT_NAME + ".currentProgramDateTime.getTime()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (callback != null) {
                    callback.handleResult(EventUtils.parseDate(value));
                }
            }
        });
    }

    @Override
    public void setCurrentProgramDateTime(Date currentProgramDateTime) {
        setCurrentProgramDateTime(currentProgramDateTime, null);
    }

    @Override
    public void setCurrentProgramDateTime(Date currentProgramDateTime, DoneCallback callback) {
        // The text from stringifyDate is inserted into the script as is, so it must be a valid
        // JavaScript expression.
        javaScript.execute(JS_OBJECT_NAME + ".currentProgramDateTime = " + EventUtils.stringifyDate(currentProgramDateTime), callback);
    }

    @Override
    public Abr getAbr() {
        return abr;
    }

    @Override
    public void requestVideoHeight(RequestCallback<Integer> callback) {
        javaScript.execute(JS_OBJECT_NAME + ".videoHeight", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String videoHeight) {
                if (callback != null) {
                    int height = 0;
                    try {
                        // Integer.parseInt accepts only whole-number text: "720" gives 720, but
                        // null or "720.0" throws and the height stays 0.
                        height = Integer.parseInt(videoHeight);
                    } catch (NumberFormatException e) {
                        // do nothing will default back to height 0
                    }
                    callback.handleResult(height);
                }
            }
        });
    }

    @Override
    public void requestVideoWidth(RequestCallback<Integer> callback) {
        javaScript.execute(JS_OBJECT_NAME + ".videoWidth", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String videoWidth) {
                if (callback != null) {
                    int width = 0;
                    // Whole-number text only, as with the height. Anything else leaves width at 0.
                    try {
                        width = Integer.parseInt(videoWidth);
                    } catch (NumberFormatException e) {
                        // do nothing will default back to width 0
                    }
                    callback.handleResult(width);
                }
            }
        });
    }

    @Override
    public void requestBuffered(RequestCallback<TimeRanges> callback) {
        // The page serializer turns the buffered TimeRanges into an array, and the returned text
        // is parsed into TimeRanges here.
        javaScript.execute("AndroidSdkSerializer.timeRangesToArray(" + JS_OBJECT_NAME + ".buffered)", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (callback != null) {
                    SafeJsonArray timeRangesArray = new SafeJsonArray(value);
                    callback.handleResult(TimeRangesParser.createTimeRanges(timeRangesArray.getInternalJsonArray()));
                }
            }
        });

    }

    @Override
    public void requestSeekable(RequestCallback<TimeRanges> callback) {
        // Same path as requestBuffered, applied to the seekable ranges.
        javaScript.execute("AndroidSdkSerializer.timeRangesToArray(" + JS_OBJECT_NAME + ".seekable)", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (callback != null) {
                    SafeJsonArray timeRangesArray = new SafeJsonArray(value);
                    callback.handleResult(TimeRangesParser.createTimeRanges(timeRangesArray.getInternalJsonArray()));
                }
            }
        });

    }

    @Override
    public void requestPlayed(RequestCallback<TimeRanges> callback) {
        // Same path as requestBuffered, applied to the played ranges.
        javaScript.execute("AndroidSdkSerializer.timeRangesToArray(" + JS_OBJECT_NAME + ".played)", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (callback != null) {
                    SafeJsonArray timeRangesArray = new SafeJsonArray(value);
                    callback.handleResult(TimeRangesParser.createTimeRanges(timeRangesArray.getInternalJsonArray()));
                }
            }
        });
    }

    @Override
    public String getError() {
        return this.error;
    }

    // -------------------------------------------------------------------------------------------
    // Optional API
    // -------------------------------------------------------------------------------------------

    @Override
    public Ads getAds() {
        return ads;
    }

    @Override
    public VerizonMedia getVerizonMedia() {
        // Always logs an error and returns null, so callers must handle null.
        Log.e(TAG, "trying to do getVerizonMedia(), but VerizonMedia feature is not enabled in this build. Returning null.");
        return null;
    }

    @Override
    public Velnodex getVelnodex() {
        return velnodex;
    }

    @Override
    public Metrics getMetrics() {
        return metricsController.getMetrics();
    }

    @Override
    public HespApi getHespApi() {
        // Always logs an error and returns null.
        Log.e(TAG, "trying to do getHespApi(), but HESP feature is not enabled in this build. Returning null.");
        return null;
    }

    // -------------------------------------------------------------------------------------------
    // internal API
    // -------------------------------------------------------------------------------------------

    private void resetTrackMirroringMaps() {
        // Called on each source change so track mirroring starts empty for the new source.
        textTracks.resetMirroringMap();
        audioTracks.resetMirroringMap();
        videoTracks.resetMirroringMap();
    }


    /**
     * Reads the page's muted and volume values once at construction. The two reads complete
     * independently and overwrite the defaults.
     */
    private void syncMutedAndVolume() {
        javaScript.execute(JS_OBJECT_NAME + ".muted", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // Boolean.parseBoolean returns true only for "true" in any letter case. Any other
                // text, including null, gives false.
                PlayerImpl.this.muted = Boolean.parseBoolean(value);
            }
        });
        javaScript.execute(JS_OBJECT_NAME + ".volume", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                try {
                    // Unparsable text leaves the previous volume, 1.0 at startup.
                    PlayerImpl.this.volume = Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    // do nothing, keeps the current volume
                }
            }
        });
    }

    public JavaScriptExecutor getJavaScript(){
        return this.javaScript;
    }

    // --------------------------------------------------------------------------------------------
    // private methods
    // --------------------------------------------------------------------------------------------

    private MoatOptions findMoatOptions() {
        // Returns the first analytics entry whose integration matches, cast to the options type
        // the tracker takes, or null when there is none.
        for (AnalyticsDescription analytics : playerConfig.getAnalytics()) {
            if (analytics.getIntegration() == AnalyticsIntegration.MOAT) {
                return (MoatOptions) analytics;
            }
        }
        return null;
    }

    private void onViewReady(CustomWebView webView) {
    }

    private void onViewAttached(CustomWebView webView) {
    }

    public LifeCycleDispatcher getLifeCycleManager() {
        return this.lifecycleManager;
    }

    /**
     * Each optional part is checked for null because its factory may have returned null. The
     * callback runs after both teardowns.
     */
    public void destroy(DoneCallback callback) {
        if(contentProtectionIntegrationBridge != null) {
            contentProtectionIntegrationBridge.onDestroy();
        }
        if(exoPlayerBridge != null) {
            exoPlayerBridge.destroy();
        }
        if(callback != null) {
            callback.handleResult();
        }
    }

    public boolean shouldContinuePlayback() {
        // True exactly while the ads controller reports an ad on screen.
        return ads.isAdDisplayed();
    }

    /**
     * The optional modules join the source preprocessors or expose their bridges to the page; a
     * module whose library is missing is left out.
     */
    private void initOptionalModules(CustomWebView webView) {
        // If a later step throws, entries already added to sourceMutators remain, since nothing is
        // rolled back.
        try {
            View view = webView.getAsView();
            sourceMutators.add(new SpotXSourceEnricher(javaScript));
            // The tracker is given the web view's parent, cast to View.
            sourceMutators.add(new MoatAdTracker((View) view.getParent(), this, findMoatOptions()));
            // These two objects are created without being stored in any field here.
            new AgamaBridgeHost(lifecycleManager, view.getContext(), javaScript);
            new GoogleDaiManager(view, this, javaScript, new OmidController());
        } catch (GlobalSetupException | NoClassDefFoundError e) {
            // Only GlobalSetupException and NoClassDefFoundError are caught. Any other exception
            // propagates out of the constructor.
            Log.d(TAG, "Optional player modules not available: " + e);
        }
    }

    private MetricsController createMetricsController() {
        // Also serves as a source preprocessor, so it sees every new source passed to setSource.
        MetricsController metricsController = new MetricsController(this);

        // Allow it to propagate the source change
        this.sourceMutators.add(metricsController);

        return metricsController;
    }

    private VRController createVrController() {
        return new VRController(playerEventDispatcher, javaScript);
    }

    private InternalVerizonMediaEvent createVerizonMediaController() {
        return null;
    }

    private VelnodexManager createVelnodexController() {
        // Always built and added as a preprocessor, so stop() finds it non-null.
        VelnodexManager manager = new VelnodexManager(this, javaScript);
        this.sourceMutators.add(manager);
        return manager;
    }

    private ContentProtectionBridge createContentProtectionBridge(CustomWebView webView) {
        try {
            // getSharedInstance may throw GlobalSetupException, which leads to a null bridge.
            GlobalInstanceProvider globalInstance = GlobalInstanceProvider.getSharedInstance(webView.getAsView().getContext());
            DefaultContentProtectionIntegrationRegistry contentProtectionIntegrationRegistry = globalInstance.getContentProtectionIntegrationInitProvider();
            return new ContentProtectionBridge(javaScript, contentProtectionIntegrationRegistry);
        } catch (GlobalSetupException e) {
            // no shared instance available: run without a content protection bridge
        }
        return null;
    }

    private ExoPlayerBridge createExoPlayerBridge(CustomWebView webView, InterceptorRegistry interceptorRegistry) {
        try {
            // The downloader and interceptor are registered before the player is built. If a later
            // step throws, they stay registered while the method returns null.
            registerSegmentDownloader(webView.getAsView().getContext());

            interceptorRegistry.register(ExoWebInterceptors.webInterceptor);

            // Two handlers under different page names, one passed to the builder as the callback
            // handler and one as the listener.
            JavaScriptCallbackHandler exoEventHandler = new JavaScriptCallbackHandler(getJavaScript(), "valsafenExoCallbackHandler");
            JavaScriptCallbackHandler exoEventListener = new JavaScriptCallbackHandler(getJavaScript(), "valsafenExoListener");

            // The multi-session setting comes from the player config.
            ExoPlayer2 player = new ExoPlayer2.ExoPlayerBuilder(webView.getAsView().getContext())
                    .setMultiSession(playerConfig.isMultiSession())
                    .setExoJSCallbackHandler(exoEventHandler)
                    .setExoJSListenerHandler(exoEventListener)
                    .build();
            // The native player's own volume is fixed at full. The page-side volume is set
            // separately through setVolume.
            player.setVolume(1.0f);

            ExoTextTrackHandler textTrackHandler = new ExoTextTrackHandler(this, (ViewGroup) webView.getAsView().getParent());

            // A GlobalSetupException here is caught by the Throwable clause below, giving a null
            // bridge.
            DefaultContentProtectionIntegrationRegistry contentProtectionIntegrationRegistry = GlobalInstanceProvider.getSharedInstance(webView.getAsView().getContext()).getContentProtectionIntegrationInitProvider();
            ExoPlayerBridge exoPlayerBridge = new ExoPlayerBridge((ViewGroup) webView.getAsView().getParent(),
                    player,
                    textTrackHandler,
                    webView,
                    playerConfig.isChromeless(),
                    contentProtectionIntegrationRegistry
            );

            // Exposed to the page under this name only when every earlier step succeeded.
            getJavaScript().addJavaScriptInterface(exoPlayerBridge, "valsafenExoPlayerBridge");
            return exoPlayerBridge;
        } catch (NoClassDefFoundError e) {
            Log.d(TAG, "Unable to play DRM offline drm content because correct libraries not included.");
        } catch (Throwable e) {
            Log.d(TAG, "Unable to play DRM offline drm content. Unknown device error.");
        }
        return null;
    }

    private void registerSegmentDownloader(Context context) {
        // The downloader is exposed to page scripts under the name given here.
        SegmentDownloader segmentDownloader = new SegmentDownloader(getJavaScript(), context);
        getJavaScript().addJavaScriptInterface(segmentDownloader, "valsafenNativeSegmentDownloader");
    }

    private void applySourceMutators(final SourceDescription sourceDescription,
                                     final Stack<AsyncSourceChangePreProcessor> preProcessors,
                                     final RequestCallback<SourceDescription> callback) {
        // Pops one preprocessor and recurses from its callback, so each result becomes the next
        // one's input. If a preprocessor never calls back, the chain stops and setSource never
        // applies the source.
        if (preProcessors.empty()) {
            callback.handleResult(sourceDescription);
        } else {
            AsyncSourceChangePreProcessor next = preProcessors.pop();
            next.handleNewSource(sourceDescription, new RequestCallback<SourceDescription>() {
                @Override
                public void handleResult(SourceDescription result) {
                    applySourceMutators(result, preProcessors, callback);
                }
            });
        }
    }

    private void registerEventProcessors() {
        this.playerEventDispatcher.addEventProcessor(
                this,
                PlayerEventTypes.SOURCECHANGE,
                new EventProcessor<SourceChangeEvent>() {
                    @Override
                    public void handle(SourceChangeEvent event, SafeJsonObject eventData) {
                        // A new source resets track mirroring and sets the cached state to paused
                        // and not ended, until play events change it.
                        resetTrackMirroringMaps();
                        PlayerImpl.this.paused = true;
                        PlayerImpl.this.ended = false;

                    }
                }
        );
        playerEventDispatcher.addEventProcessor(
                this,
                PlayerEventTypes.DURATIONCHANGE,
                new EventProcessor<DurationChangeEvent>() {
                    @Override
                    public void handle(DurationChangeEvent event, SafeJsonObject eventData) {
                        // Duration comes from the event, starting at 0.0 until the first change.
                        PlayerImpl.this.duration = event.getDuration();
                    }
                }
        );
        playerEventDispatcher.addEventProcessor(
                this,
                PlayerEventTypes.VOLUMECHANGE,
                new EventProcessor<VolumeChangeEvent>() {
                    @Override
                    public void handle(VolumeChangeEvent event, SafeJsonObject eventData) {
                        // Volume comes from the typed event, while muted is read from the raw
                        // event data under the key "muted".
                        PlayerImpl.this.volume = event.getVolume();
                        PlayerImpl.this.muted = eventData.getBoolean("muted");
                    }
                }
        );
        playerEventDispatcher.addEventProcessor(
                this,
                PlayerEventTypes.ENDED,
                new EventProcessor<EndedEvent>() {
                    @Override
                    public void handle(EndedEvent event, SafeJsonObject jsonObject) {
                        PlayerImpl.this.ended = true;
                    }
                }
        );

        playerEventDispatcher.addEventProcessor(
                this,
                PlayerEventTypes.PAUSE,
                new EventProcessor<PauseEvent>() {
                    @Override
                    public void handle(PauseEvent event, SafeJsonObject jsonObject) {
                        PlayerImpl.this.paused = true;
                    }
                }
        );
        playerEventDispatcher.addEventProcessor(
                this,
                PlayerEventTypes.PLAY,
                new EventProcessor<PlayEvent>() {
                    @Override
                    public void handle(PlayEvent event, SafeJsonObject jsonObject) {
                        // Playing clears ended, so replaying after the end reads as not ended.
                        PlayerImpl.this.ended = false;
                        PlayerImpl.this.paused = false;
                    }
                }
        );
        playerEventDispatcher.addEventProcessor(
                this,
                PlayerEventTypes.READYSTATECHANGE,
                new EventProcessor<ReadyStateChangeEvent>() {

                    @Override
                    public void handle(ReadyStateChangeEvent event, SafeJsonObject jsonObject) {
                        // Starts at HAVE_NOTHING and follows each ready state change event.
                        PlayerImpl.this.readyState = event.getReadyState();
                    }
                }
        );
        playerEventDispatcher.addEventProcessor(
                this,
                PlayerEventTypes.SEEKING,
                new EventProcessor<SeekingEvent>() {

                    @Override
                    public void handle(SeekingEvent event, SafeJsonObject jsonObject) {
                        // A seek clears ended, because leaving the end point means playback can
                        // resume.
                        PlayerImpl.this.ended = false;
                        PlayerImpl.this.seeking = true;
                    }
                }
        );

        playerEventDispatcher.addEventProcessor(
                this,
                PlayerEventTypes.SEEKED,
                new EventProcessor<SeekedEvent>() {

                    @Override
                    public void handle(SeekedEvent event, SafeJsonObject jsonObject) {
                        // Seeking stays true from a seeking event until the matching seeked event.
                        PlayerImpl.this.seeking = false;
                    }
                }
        );

        playerEventDispatcher.addEventProcessor(
                this,
                PlayerEventTypes.RATECHANGE,
                new EventProcessor<RateChangeEvent>() {
                    @Override
                    public void handle(RateChangeEvent event, SafeJsonObject jsonObject) {
                        // Only the page's rate change event updates this; setPlaybackRate does
                        // not.
                        PlayerImpl.this.playbackRate = event.getPlaybackRate();
                    }
                }
        );

        playerEventDispatcher.addEventProcessor(
                this,
                PlayerEventTypes.ERROR,
                new EventProcessor<ErrorEvent>() {
                    @Override
                    public void handle(ErrorEvent event, SafeJsonObject jsonObject) {
                        // Keeps only the message text of the latest error object.
                        PlayerImpl.this.error = event.getErrorObject().getMessage();
                    }
                }
        );
    }
}
