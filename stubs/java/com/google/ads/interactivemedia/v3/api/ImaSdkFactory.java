// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): the factory of the SDK's objects. Ad servers are not rebuilt here: its loader answers every request
// with a load error (code 1005), as the SDK does when no ad server answers.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

import java.util.ArrayList;
import java.util.List;

public class ImaSdkFactory {
    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();
    static final int NO_AD_SERVER = 1005;

    public static ImaSdkFactory getInstance() {
        return INSTANCE;
    }

    public static StreamDisplayContainer createStreamDisplayContainer(ViewGroup container, VideoStreamPlayer player) {
        return new StreamDisplayContainer(container, player);
    }

    public static AdDisplayContainer createAdDisplayContainer(ViewGroup container, VideoAdPlayer player) {
        return new AdDisplayContainer(container, player);
    }

    /** The SDK's own ad player, shown in the container. It plays what the ads manager gives it, which here is nothing. */
    public static VideoAdPlayer createSdkOwnedPlayer(Context context, ViewGroup container) {
        return new VideoAdPlayer() {
            private final List<VideoAdPlayerCallback> callbacks = new ArrayList<>();

            @Override public void addCallback(VideoAdPlayerCallback callback) { callbacks.add(callback); }
            @Override public void removeCallback(VideoAdPlayerCallback callback) { callbacks.remove(callback); }
            @Override public VideoProgressUpdate getAdProgress() { return VideoProgressUpdate.VIDEO_TIME_NOT_READY; }
            // Volume is fixed at 100 and progress is never ready, unlike the SDK's own player,
            // which reports its actual playback.
            @Override public int getVolume() { return 100; }
        };
    }

    public ImaSdkSettings createImaSdkSettings() {
        return new ImaSdkSettings();
    }

    public AdsRequest createAdsRequest() {
        return new AdsRequest();
    }

    public AdsRenderingSettings createAdsRenderingSettings() {
        return new AdsRenderingSettings();
    }

    public StreamRequest createVodStreamRequest(String contentSourceId, String videoId, String apiKey) {
        return new StreamRequest(null, contentSourceId, videoId, apiKey);
    }

    public StreamRequest createLiveStreamRequest(String assetKey, String apiKey) {
        return new StreamRequest(assetKey, null, null, apiKey);
    }

    public FriendlyObstruction createFriendlyObstruction(final View view, final FriendlyObstructionPurpose purpose, final String reason) {
        return new FriendlyObstruction() {
            @Override public View getView() { return view; }
            @Override public FriendlyObstructionPurpose getPurpose() { return purpose; }
            @Override public String getDetailedReason() { return reason; }
        };
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, BaseDisplayContainer container) {
        // The context, settings and container are ignored here, unlike the IMA SDK, whose loader
        // uses them to request and show ads.
        return new Loader();
    }

    /** Answers each request, on the main thread as the SDK does, with a load error: no ad server is reachable. */
    private static class Loader implements AdsLoader {
        private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
        private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean released;

        @Override public void addAdsLoadedListener(AdsLoadedListener l) { loadedListeners.add(l); }
        @Override public void removeAdsLoadedListener(AdsLoadedListener l) { loadedListeners.remove(l); }
        @Override public void addAdErrorListener(AdErrorEvent.AdErrorListener l) { errorListeners.add(l); }
        @Override public void removeAdErrorListener(AdErrorEvent.AdErrorListener l) { errorListeners.remove(l); }

        @Override
        public void requestAds(AdsRequest request) {
            fail("No ad server answered for " + request.getAdTagUrl());
        }

        @Override
        public String requestStream(StreamRequest request) {
            String id = request.getAssetKey() != null ? request.getAssetKey() : request.getContentSourceId() + "/" + request.getVideoId();
            fail("No stream server answered for " + id);
            return id;
        }

        /**
         * An empty body, unlike the IMA SDK, where this call lets post-roll ads play; here no ads
         * ever load.
         */
        @Override public void contentComplete() { }

        @Override
        public void release() {
            released = true;
            loadedListeners.clear();
            errorListeners.clear();
        }

        private void fail(String message) {
            if (released) return;
            final AdError error = new AdError(AdError.AdErrorType.LOAD, NO_AD_SERVER, message);
            handler.post(() -> {
                for (AdErrorEvent.AdErrorListener l : new ArrayList<>(errorListeners)) l.onAdError(() -> error);
            });
        }
    }
}
