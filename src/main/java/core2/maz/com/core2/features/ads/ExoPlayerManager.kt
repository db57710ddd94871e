/*
 * Connects ExoPlayer to IMA video ads and builds media sources for playback URIs. createAdLoader
 * builds an ImaAdsLoader, keeps it in adsLoader and attaches the player, so release() can free it
 * later. Its ad callbacks stop the video beacon while an ad plays and restart it afterwards, log
 * ad events to analytics, and notify an optional OnAdLoaderListener. buildMediaSource chooses a
 * SmoothStreaming, DASH, HLS or progressive source from the URI or an override extension.
 * pausePlayer and playPlayer post playWhenReady changes to the main thread.
 */
package core2.maz.com.core2.features.ads

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.FrameLayout
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.exoplayer2.C.TYPE_DASH
import com.google.android.exoplayer2.C.TYPE_HLS
import com.google.android.exoplayer2.C.TYPE_OTHER
import com.google.android.exoplayer2.C.TYPE_SS
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.Util
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppLifecycleObserver

class ExoPlayerManager(val context: Context) {

    /**
     * Null until createAdLoader runs; each call replaces it, so release() frees only the latest
     * loader.
     */
    private var adsLoader: ImaAdsLoader? = null
    val TAG = "AdTagUrl"

    val mUserAgent: String = Util.getUserAgent(context, "ExoPlayerDemo")


    /**
     * Returns the same instance it stores in adsLoader, already bound to the given player.
     */
    fun createAdLoader(
        player: ExoPlayer?,
        menu: Menu,
        simpleExoPlayerView: StyledPlayerView?,
        onAdLoaderListener: OnAdLoaderListener?
    ): ImaAdsLoader {

        adsLoader =
            ImaAdsLoader.Builder(context).setVideoAdPlayerCallback(object : VideoAdPlayer.VideoAdPlayerCallback {
                override fun onVolumeChanged(adMediaInfo: AdMediaInfo, volume: Int) {}
                // Restarts the beacon that onPlay cancelled, logs completion, redraws the overlay,
                // then lets the listener resume content.
                override fun onEnded(adMediaInfo: AdMediaInfo) {
                    AppLifecycleObserver.startVideoBeaconing()
                    GoogleAnalyaticHandler.logEventToGA(
                        "Ad",
                        "Video Ad Complete",
                        "AdTag",
                        ""
                    )
                    clearAdView(simpleExoPlayerView)
                    onAdLoaderListener?.onEnded()
                }

                // The beacon is cancelled before the listener is told, and two analytics events
                // are logged, under the categories "Ads" and "Ad".
                override fun onPlay(adMediaInfo: AdMediaInfo) {
                    PersistentManager.setEventAction("ad_started")
                    AppLifecycleObserver.cancelVideoStreamingBeacon()
                    onAdLoaderListener?.onPlay()

                    GoogleAnalyaticHandler.logEventToGA(
                        "Ads",
                        "Video Ad Play",
                        "AdTag",
                        ""
                    )
                    GoogleAnalyaticHandler.logEventToGA(
                        "Ad",
                        "Video Ad Start",
                        "AdTag",
                        ""
                    )
                }

                override fun onAdProgress(
                    adMediaInfo: AdMediaInfo,
                    videoProgressUpdate: VideoProgressUpdate
                ) {

                }

                override fun onBuffering(adMediaInfo: AdMediaInfo) {}

                override fun onPause(adMediaInfo: AdMediaInfo) {

                }

                override fun onResume(adMediaInfo: AdMediaInfo) {

                }

                override fun onLoaded(adMediaInfo: AdMediaInfo) {}
                override fun onContentComplete() {
                }

                // Shares onEnded's beacon restart and listener call but logs nothing and leaves
                // the overlay as is, so the listener sees an error and a completion alike.
                override fun onError(adMediaInfo: AdMediaInfo) {
                    AppLifecycleObserver.startVideoBeaconing()
                    onAdLoaderListener?.onEnded()
                }
            }).build()
        // The player is passed through as given, including null.
        adsLoader!!.setPlayer(player)
        return adsLoader as ImaAdsLoader
    }

    /**
     * invalidate only asks for a redraw; the overlay's child views stay, unlike in removeAdView.
     */
    fun clearAdView(simpleExoPlayerView: StyledPlayerView?) {

        if (null != simpleExoPlayerView && null != simpleExoPlayerView.overlayFrameLayout)
            simpleExoPlayerView.overlayFrameLayout?.invalidate()
    }

    fun removeAdView(simpleExoPlayerView: StyledPlayerView?) {
        if (null != simpleExoPlayerView && null != simpleExoPlayerView.overlayFrameLayout)
            simpleExoPlayerView.overlayFrameLayout?.removeAllViews()
    }

    fun buildMediaSource(
        uri: Uri?,
        overrideExtension: String?,
        mediaDataSourceFactory: DataSource.Factory,
        mainHandler: Handler
    ): MediaSource {

        // With no last path segment there is nothing to infer a type from, so the call throws
        // instead of guessing.
        if (uri == null || uri.lastPathSegment == null) {
            throw IllegalStateException("Unsupported type")
        }

        // A non-empty override wins over the path: overrideExtension "mpd" gives
        // inferContentType(".mpd"), which is DASH, even for a path ending in ".mp4".
        var type: Any? =
            if (!TextUtils.isEmpty(overrideExtension)) Util.inferContentType("." + overrideExtension) else uri.lastPathSegment?.let {
                Util.inferContentType(
                    it
                )
            }
        // Force HLS when the path names an m3u8 playlist.
        if (uri.lastPathSegment?.contains("m3u8") == true && type != TYPE_HLS) {
            // This also overrides the override: extension "mpd" with segment "index.m3u8" still
            // ends as HLS.
            type = TYPE_HLS
        }
        val mediaSource: MediaSource
        // Every branch wraps the URI in a MediaItem and reads it through the same data source
        // factory; any other inferred type throws.
        when (type) {

            TYPE_SS -> mediaSource =
                SsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(uri))

            TYPE_DASH -> mediaSource =
                DashMediaSource.Factory(mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(uri))

            TYPE_HLS -> mediaSource =
                HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
            TYPE_OTHER -> mediaSource =
                ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(uri))
            else -> throw IllegalStateException("Unsupported type: $type")
        }
        return mediaSource
    }

    fun pausePlayer(mPlayer: ExoPlayer?) {
        // Posting lets callers on any thread pause, but the change happens after this returns; a
        // null player makes it a no-op.
        Handler(Looper.getMainLooper()).post { mPlayer?.playWhenReady = false }
    }

    fun playPlayer(mPlayer: ExoPlayer?) {
        Handler(Looper.getMainLooper()).post { mPlayer?.playWhenReady = true }
    }

    fun release() {
        adsLoader?.release()
    }

    /**
     * True whenever the positions differ, e.g. currentItem 3 with default 0 gives true, and 0 with
     * 0 gives false.
     */
    fun isAutoPlayCheck(currentItem: Int, defaultInitialPosition: Int): Boolean {

        return currentItem != defaultInitialPosition
    }


    /**
     * onEnded fires after both a finished ad and an ad error.
     */
    interface OnAdLoaderListener {
        fun onEnded()
        fun onPlay()
    }
}
