/*
 * Gives the page, through JavaScript interfaces, a media-source-style API backed by the native
 * player. The page checks codec support, sets DRM, adds one source buffer per track, each exposed
 * as its own JavaScript object over a TrackWrapper, sets the duration and calls prepare; buffering
 * then flows back through onSourceUpdated and the player's callback handler. Player and view calls
 * are run on or posted to the main thread, while track bookkeeping runs on whichever thread the
 * interface call arrives on. destroy undoes the constructor's view and listener setup and releases
 * the player.
 */
package com.valsafen.android.internal.exoplayer.bridge;

import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.DRMPreIntegrationConfiguration;
import com.valsafen.android.internal.contentprotection.integration.DefaultContentProtectionIntegrationRegistry;
import com.valsafen.android.internal.exoplayer.AudioTrackFormat;
import com.valsafen.android.internal.exoplayer.ExoPlayer2;
import com.valsafen.android.internal.exoplayer.SegmentChunkSource;
import com.valsafen.android.internal.exoplayer.SegmentDataSource;
import com.valsafen.android.internal.exoplayer.SourceController;
import com.valsafen.android.internal.exoplayer.TrackWrapper;
import com.valsafen.android.internal.exoplayer.VideoTrackFormat;
import com.valsafen.android.internal.exoplayer.bridge.events.EventForwarder;
import com.valsafen.android.internal.exoplayer.drm.AxinomWidevineDrmCallback;
import com.valsafen.android.internal.exoplayer.drm.AzureWidevineDrmCallback;
import com.valsafen.android.internal.exoplayer.drm.IrdetoWidevineDrmCallback;
import com.valsafen.android.internal.exoplayer.drm.TitaniumWidevineDrmCallback;
import com.valsafen.android.internal.exoplayer.drm.XstreamWidevineDrmCallback;
import com.valsafen.android.internal.exoplayer.texttrack.ExoTextTrackHandler;
import com.valsafen.android.internal.util.ThreadUtils;
import com.valsafen.android.internal.util.gson.GsonManager;
import com.valsafen.android.internal.webview.CustomWebView;
import com.valsafen.exoplayer2.C;
import com.valsafen.exoplayer2.Format;
import com.valsafen.exoplayer2.drm.DrmSessionManager;
import com.valsafen.exoplayer2.drm.FrameworkMediaCrypto;
import com.valsafen.exoplayer2.drm.MediaDrmCallback;
import java.util.HashMap;
import java.util.Map;

/**
 * The page's native player (JS valsafenExoPlayerBridge): codec support, DRM configuration, source buffers per track, playback control and events.
 */
public class ExoPlayerBridge implements SourceController.Listener {
    /**
     * Prefix of each track's JavaScript object name, completed in addSourceBuffer.
     */
    private static final String SOURCE_BUFFER_PREFIX = "valsafenExoSourceBuffer_";

    private final ViewGroup parent;
    private final ExoPlayer2 player;
    private final ExoTextTrackHandler textTrackHandler;
    private final CustomWebView webView;
    private final SurfaceView surfaceView;
    /**
     * The one source handed to the player; tracks are added to and removed from it.
     */
    private final SourceController source = new SourceController(this);
    private final SegmentChunkSource.SegmentChunkSourceFactory chunkSourceFactory =
            new SegmentChunkSource.SegmentChunkSourceFactory(new SegmentDataSource.Factory());
    /**
     * Track id to track, looked up by removeSourceBuffer and walked by destroy.
     */
    private final Map<String, TrackWrapper> tracks = new HashMap<>();
    /**
     * Rebuilt on each setDrmConfiguration, so support checks follow the latest DRM session
     * manager.
     */
    private MediaSupport mediaSupport;
    /**
     * Null while no page listener is active.
     */
    private EventForwarder eventForwarder;

    /**
     * Puts the video surface under the web view (index 0 of its parent) and shows the native player's subtitles.
     */
    public ExoPlayerBridge(ViewGroup parent, ExoPlayer2 player, ExoTextTrackHandler textTrackHandler, CustomWebView webView,
            boolean chromeless, DefaultContentProtectionIntegrationRegistry contentProtectionRegistry) {
        this.parent = parent;
        this.player = player;
        this.textTrackHandler = textTrackHandler;
        this.webView = webView;
        this.surfaceView = new SurfaceView(parent.getContext());
        // Index 0 puts the surface behind every other child, the web view included, and the player
        // renders into it.
        parent.addView(surfaceView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        player.getExoPlayer().setVideoSurfaceView(surfaceView);
        player.getExoPlayer().addListener(textTrackHandler);
        // Before any DRM configuration, support checks run without a session manager.
        mediaSupport = new MediaSupport(parent.getContext(), null);
    }

    /**
     * The Widevine callback of the configuration's DRM integration, or null for one without a native callback.
     */
    static MediaDrmCallback createDrmCallback(DRMConfiguration configuration) {
        // Only pre-integration configurations naming an integration get a native callback; any
        // other configuration gives null.
        if (!(configuration instanceof DRMPreIntegrationConfiguration) || configuration.getIntegration() == null) return null;
        DRMPreIntegrationConfiguration preIntegration = (DRMPreIntegrationConfiguration) configuration;
        switch (configuration.getIntegration()) {
            case AXINOM: return AxinomWidevineDrmCallback.createAxinomWidevineDrmCallback(preIntegration);
            case AZURE: return AzureWidevineDrmCallback.createAzureWidevineDrmCallback(preIntegration);
            case IRDETO: return IrdetoWidevineDrmCallback.createIrdetoWidevineDrmCallback(preIntegration);
            case TITANIUM: return TitaniumWidevineDrmCallback.createTitaniumWidevineDrmCallback(preIntegration);
            case XSTREAM: return XstreamWidevineDrmCallback.createXstreamWidevineDrmCallback(preIntegration);
            default: return null;
        }
    }

    /**
     * Sets the source's DRM configuration (JSON); returns whether a native Widevine session can serve it.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public boolean setDrmConfiguration(String drmConfigurationJson) {
        // Null JSON clears DRM: no configuration, so no callback and no manager.
        DRMConfiguration configuration = drmConfigurationJson == null ? null : GsonManager.fromJson(drmConfigurationJson, DRMConfiguration.class);
        MediaDrmCallback callback = configuration == null ? null : createDrmCallback(configuration);
        // A Widevine manager exists only when a callback does; otherwise the source plays without
        // DRM.
        DrmSessionManager<FrameworkMediaCrypto> sessionManager = callback == null ? null : DrmSessionManager.newWidevineInstance(callback);
        mediaSupport = new MediaSupport(parent.getContext(), sessionManager);
        // The source receives the wrapped manager, or null, which it stores as DRM_UNSUPPORTED.
        source.setDrmSessionManager(sessionManager != null ? sessionManager.exo : null);
        return sessionManager != null;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public boolean isTypeSupported(String trackType, String codecs, String drmSchemeDataJson) {
        return mediaSupport.supportsFormat(trackType, codecs, drmSchemeDataJson);
    }

    /**
     * Adds a track ("video" or "audio") with its first format (JSON) and returns the name of its SourceBuffer object.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String addSourceBuffer(String trackId, String trackType, String formatJson) {
        boolean video = "video".equals(trackType);
        // Any track type other than "video" is read as audio.
        Format format = video ? GsonManager.fromJson(formatJson, VideoTrackFormat.class).toExoFormat(trackId)
                : GsonManager.fromJson(formatJson, AudioTrackFormat.class).toExoFormat(trackId);
        TrackWrapper track = new TrackWrapper(trackId, video ? C.TRACK_TYPE_VIDEO : C.TRACK_TYPE_AUDIO, format, chunkSourceFactory);
        tracks.put(trackId, track);
        source.addTrack(track);
        // Characters other than letters, digits and underscore become underscores: id "v-1.a"
        // gives the prefix plus "v_1_a".
        String name = SOURCE_BUFFER_PREFIX + trackId.replaceAll("[^A-Za-z0-9_]", "_");
        // The page drives the track through this object, which also holds the source.
        webView.addJavascriptInterface(new SourceBuffer(track, source), name);
        return name;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void removeSourceBuffer(String trackId) {
        // Unknown ids are ignored.
        TrackWrapper track = tracks.remove(trackId);
        if (track == null) return;
        // Segments are released before the track leaves the source, then update recomputes the
        // shared end without it.
        track.resetData();
        source.removeTrack(track);
        source.update();
    }

    /**
     * Starts the native player on the source buffers added so far.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void prepare() {
        ThreadUtils.runOrPostToMainThread(new Runnable() {
            @Override
            public void run() {
                // The player reads the tracks when it creates a period, so buffers added later are
                // not in it.
                player.getExoPlayer().setMediaSource(source);
                player.getExoPlayer().prepare();
            }
        });
    }

    /**
     * The source's duration in seconds (NaN or infinite when unknown).
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setDuration(double seconds) {
        // The source posts the change to the playback thread once prepared, and only stores it
        // before.
        source.setDuration(seconds);
    }

    /**
     * Sends the native player's events to the JavaScript listener callback callbackId until unlisten.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void listen(final int callbackId) {
        ThreadUtils.runOrPostToMainThread(new Runnable() {
            @Override
            public void run() {
                // One forwarder at a time: a new listen stops the old one, so only the latest
                // callbackId gets events.
                stopForwarding();
                // Events are delivered through the player's listener handler.
                eventForwarder = new EventForwarder(player, player.getListenerHandler(), callbackId);
                eventForwarder.start();
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void unlisten() {
        ThreadUtils.runOrPostToMainThread(new Runnable() {
            @Override
            public void run() {
                stopForwarding();
            }
        });
    }

    /**
     * Stops and drops the current forwarder; nothing happens when none is active.
     */
    private void stopForwarding() {
        if (eventForwarder != null) {
            eventForwarder.stop();
            eventForwarder = null;
        }
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void play() {
        setPlayWhenReady(true);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void pause() {
        setPlayWhenReady(false);
    }

    private void setPlayWhenReady(final boolean play) {
        ThreadUtils.runOrPostToMainThread(new Runnable() {
            @Override
            public void run() {
                player.setPlayWhenReady(play);
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void seek(final double seconds) {
        ThreadUtils.runOrPostToMainThread(new Runnable() {
            @Override
            public void run() {
                // Seconds to milliseconds, cut toward zero: 12.3456 s becomes 12345 ms.
                player.seekTo((long) (seconds * 1000));
            }
        });
    }

    /**
     * Tells the page how far all tracks are buffered (seconds) and whether the source has ended.
     */
    @Override
    public void onSourceUpdated(SourceController source) {
        // Without a callback handler there is no one to tell, so the update is dropped.
        if (player.getCallbackHandler() == null) return;
        long bufferedEndUs = source.getBufferedEndUs();
        // Message 0 carries the end in seconds and the ended flag as text: 8,000,000 µs is sent as
        // "8.0", an unset end as "0.0".
        player.getCallbackHandler().handle(0, String.valueOf(bufferedEndUs == C.TIME_UNSET ? 0 : bufferedEndUs / 1e6),
                String.valueOf(source.isEnded()));
    }

    public void destroy() {
        stopForwarding();
        // Each track's segments are released from their storage before the player goes.
        for (TrackWrapper track : tracks.values()) track.resetData();
        tracks.clear();
        player.getExoPlayer().removeListener(textTrackHandler);
        textTrackHandler.destroy();
        parent.removeView(surfaceView);
        player.release();
    }
}
