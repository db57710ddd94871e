// Stand-in for ExoPlayer's IMA extension (com.google.android.exoplayer2.ext.ima, not served). No ad server is reached
// here: each ad request is answered with an ad playback state that has no ad groups, so the content plays at once.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public final class ImaAdsLoader implements AdsLoader {
    private final Context context;
    private final VideoAdPlayer.VideoAdPlayerCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Player player;
    private boolean released;

    private ImaAdsLoader(Context context, VideoAdPlayer.VideoAdPlayerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static final class Builder {
        private final Context context;
        private VideoAdPlayer.VideoAdPlayerCallback callback;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setVideoAdPlayerCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
            this.callback = callback;
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader(context, callback);
        }
    }

    @Override
    public void setPlayer(Player player) {
        // The IMA extension checks that the player's application looper is the main looper; this
        // stub takes any player.
        this.player = player;
    }

    @Override
    public void release() {
        released = true;
        player = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
        // No ad is ever loaded, so there is no media type to restrict.
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId, AdViewProvider adViewProvider,
                      EventListener eventListener) {
        if (released) return;
        handler.post(() -> eventListener.onAdPlaybackState(new AdPlaybackState(adsId)));
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
        // Ads here have no groups, so none is ever prepared.
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup, IOException exception) {
        // Unlike the IMA extension, which marks the failed ad in its ad playback state and hands
        // that ad's AdMediaInfo to its callbacks, this stub only calls onError with null and posts
        // no new state.
        if (callback != null) callback.onError(null);
    }
}
