/*
 * Wraps one ExoPlayer instance and translates its callbacks into the Player.EventListener and
 * VideoRendererEventListener types used by the rest of the code. Every registered listener gets
 * its own adapter object, kept in a map keyed by that listener. This lets removeListener,
 * removeVideoDebugListener and release unregister exactly the adapter that was added. The builder
 * creates the ExoPlayer from a Context and passes along the multi-session flag and the two
 * JavaScript handlers, which the wrapper only stores and hands out.
 */
package com.valsafen.android.internal.exoplayer;

import android.content.Context;
import android.view.Surface;
import androidx.annotation.NonNull;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.video.VideoSize;
import com.valsafen.android.internal.bridge.JavaScriptCallbackHandler;
import com.valsafen.exoplayer2.ExoPlaybackException;
import com.valsafen.exoplayer2.Format;
import com.valsafen.exoplayer2.PlaybackParameters;
import com.valsafen.exoplayer2.Player;
import com.valsafen.exoplayer2.Timeline;
import com.valsafen.exoplayer2.decoder.DecoderCounters;
import com.valsafen.exoplayer2.source.TrackGroupArray;
import com.valsafen.exoplayer2.trackselection.TrackSelectionArray;
import com.valsafen.exoplayer2.video.VideoRendererEventListener;
import java.util.HashMap;
import java.util.Map;

/**
 * The native player of the page's MSE and DRM playback: ExoPlayer 2.19.1, reporting to the fork's listeners, with the JavaScript handlers its bridge answers through.
 */
public class ExoPlayer2 {
    /**
     * Collects settings before build. Unset handlers stay null and multiSession defaults to false.
     * Each build call creates a new ExoPlayer with default settings.
     */
    public static class ExoPlayerBuilder {
        private final Context context;
        private boolean multiSession;
        private JavaScriptCallbackHandler callbackHandler;
        private JavaScriptCallbackHandler listenerHandler;

        public ExoPlayerBuilder(Context context) {
            this.context = context;
        }

        public ExoPlayerBuilder setMultiSession(boolean multiSession) {
            this.multiSession = multiSession;
            return this;
        }

        public ExoPlayerBuilder setExoJSCallbackHandler(JavaScriptCallbackHandler handler) {
            this.callbackHandler = handler;
            return this;
        }

        public ExoPlayerBuilder setExoJSListenerHandler(JavaScriptCallbackHandler handler) {
            this.listenerHandler = handler;
            return this;
        }

        public ExoPlayer2 build() {
            return new ExoPlayer2(new ExoPlayer.Builder(context).build(), multiSession, callbackHandler, listenerHandler);
        }
    }

    private final ExoPlayer exo;
    private final boolean multiSession;
    private final JavaScriptCallbackHandler callbackHandler;
    private final JavaScriptCallbackHandler listenerHandler;
    /**
     * Both maps are keyed by the outside listener so a later removal can find the adapter that was
     * registered with ExoPlayer on its behalf.
     */
    private final Map<Player.EventListener, com.google.android.exoplayer2.Player.Listener> listeners = new HashMap<>();
    private final Map<VideoRendererEventListener, AnalyticsListener> videoListeners = new HashMap<>();

    /**
     * Package-private, so callers outside the package go through the builder. The wrapper takes
     * over the given player and releases it in release.
     */
    ExoPlayer2(ExoPlayer exo, boolean multiSession, JavaScriptCallbackHandler callbackHandler, JavaScriptCallbackHandler listenerHandler) {
        this.exo = exo;
        this.multiSession = multiSession;
        this.callbackHandler = callbackHandler;
        this.listenerHandler = listenerHandler;
    }

    public ExoPlayer getExoPlayer() {
        return exo;
    }

    public JavaScriptCallbackHandler getCallbackHandler() {
        return callbackHandler;
    }

    public JavaScriptCallbackHandler getListenerHandler() {
        return listenerHandler;
    }

    /**
     * Reports ExoPlayer's events to the fork's listener: state (with playWhenReady), timeline, tracks, loading, errors,
     * discontinuities (a seek also as seek processed) and playback parameters.
     */
    public void addListener(final Player.EventListener listener) {
        // ExoPlayer reports play-when-ready and playback state in separate callbacks, while the
        // target takes both in one call. Each callback therefore reads the other value from the
        // player at that moment.
        com.google.android.exoplayer2.Player.Listener adapter = new com.google.android.exoplayer2.Player.Listener() {
            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                listener.onPlayerStateChanged(playWhenReady, exo.getPlaybackState());
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                listener.onPlayerStateChanged(exo.getPlayWhenReady(), playbackState);
            }

            @Override
            public void onTimelineChanged(@NonNull com.google.android.exoplayer2.Timeline timeline, int reason) {
                listener.onTimelineChanged(new Timeline(timeline), exo.getCurrentManifest());
            }

            @Override
            public void onTracksChanged(@NonNull Tracks tracks) {
                // Only counts are passed on. The target gets a TrackGroupArray sized to the number
                // of groups and a TrackSelectionArray sized to the selected ones, so three groups
                // with audio and video selected give 3 and 2.
                int selected = 0;
                for (Tracks.Group group : tracks.getGroups()) if (group.isSelected()) selected++;
                listener.onTracksChanged(new TrackGroupArray(tracks.getGroups().size()), new TrackSelectionArray(selected));
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                listener.onLoadingChanged(isLoading);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                listener.onRepeatModeChanged(repeatMode);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                listener.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                // An ExoPlaybackException is converted with of. Any other PlaybackException is
                // wrapped in a RuntimeException and reported as unexpected, so the target always
                // receives its own ExoPlaybackException type.
                listener.onPlayerError(error instanceof com.google.android.exoplayer2.ExoPlaybackException
                        ? ExoPlaybackException.of((com.google.android.exoplayer2.ExoPlaybackException) error)
                        : ExoPlaybackException.createForUnexpected(new RuntimeException(error)));
            }

            @Override
            public void onPositionDiscontinuity(@NonNull com.google.android.exoplayer2.Player.PositionInfo oldPosition,
                    @NonNull com.google.android.exoplayer2.Player.PositionInfo newPosition, int reason) {
                // Every discontinuity is forwarded with its reason. Only a seek is also reported
                // through onSeekProcessed, and always after the discontinuity call.
                listener.onPositionDiscontinuity(reason);
                if (reason == com.google.android.exoplayer2.Player.DISCONTINUITY_REASON_SEEK) listener.onSeekProcessed();
            }

            @Override
            public void onPlaybackParametersChanged(@NonNull com.google.android.exoplayer2.PlaybackParameters parameters) {
                listener.onPlaybackParametersChanged(new PlaybackParameters(parameters.speed, parameters.pitch));
            }
        };
        // The adapter is recorded in the map so that removeListener and release can later
        // unregister this exact object.
        listeners.put(listener, adapter);
        exo.addListener(adapter);
    }

    public void removeListener(Player.EventListener listener) {
        com.google.android.exoplayer2.Player.Listener adapter = listeners.remove(listener);
        // A listener that is unknown or already removed maps to null and is ignored, so a repeated
        // removal does nothing.
        if (adapter != null) exo.removeListener(adapter);
    }

    /**
     * Reports the video renderer's events, as ExoPlayer's analytics give them, to the fork's listener.
     */
    public void addVideoDebugListener(final VideoRendererEventListener listener) {
        // Video events arrive through ExoPlayer's analytics listener. Each callback carries an
        // EventTime that is dropped, and counters and formats are converted into the target's own
        // types before forwarding.
        AnalyticsListener adapter = new AnalyticsListener() {
            @Override
            public void onVideoEnabled(@NonNull EventTime eventTime, @NonNull com.google.android.exoplayer2.decoder.DecoderCounters counters) {
                listener.onVideoEnabled(new DecoderCounters(counters));
            }

            @Override
            public void onVideoDecoderInitialized(@NonNull EventTime eventTime, @NonNull String decoderName, long initializedTimestampMs,
                    long initializationDurationMs) {
                listener.onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
            }

            @Override
            public void onVideoInputFormatChanged(@NonNull EventTime eventTime, @NonNull com.google.android.exoplayer2.Format format,
                    DecoderReuseEvaluation evaluation) {
                listener.onVideoInputFormatChanged(Format.of(format));
            }

            @Override
            public void onDroppedVideoFrames(@NonNull EventTime eventTime, int droppedFrames, long elapsedMs) {
                listener.onDroppedFrames(droppedFrames, elapsedMs);
            }

            @Override
            public void onVideoSizeChanged(@NonNull EventTime eventTime, @NonNull VideoSize size) {
                listener.onVideoSizeChanged(size.width, size.height, size.unappliedRotationDegrees, size.pixelWidthHeightRatio);
            }

            @Override
            public void onRenderedFirstFrame(@NonNull EventTime eventTime, @NonNull Object output, long renderTimeMs) {
                // The first frame's output can be any object ExoPlayer renders to. Only a Surface
                // is passed on; any other output is reported as null.
                listener.onRenderedFirstFrame(output instanceof Surface ? (Surface) output : null);
            }

            @Override
            public void onVideoDisabled(@NonNull EventTime eventTime, @NonNull com.google.android.exoplayer2.decoder.DecoderCounters counters) {
                listener.onVideoDisabled(new DecoderCounters(counters));
            }
        };
        videoListeners.put(listener, adapter);
        exo.addAnalyticsListener(adapter);
    }

    public void removeVideoDebugListener(VideoRendererEventListener listener) {
        AnalyticsListener adapter = videoListeners.remove(listener);
        if (adapter != null) exo.removeAnalyticsListener(adapter);
    }

    public int getRendererType(int index) {
        return exo.getRendererType(index);
    }

    public long getCurrentPosition() {
        return exo.getCurrentPosition();
    }

    public void seekTo(long positionMs) {
        // Negative targets are clamped to the start, so seekTo(-500) seeks to 0.
        exo.seekTo(Math.max(0, positionMs));
    }

    public void setVolume(float volume) {
        exo.setVolume(volume);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        exo.setPlayWhenReady(playWhenReady);
    }

    /**
     * Every adapter is removed from ExoPlayer before the maps are cleared, and the player is
     * released last. This detaches the outside listeners before the player itself goes away.
     */
    public void release() {
        for (com.google.android.exoplayer2.Player.Listener l : listeners.values()) exo.removeListener(l);
        for (AnalyticsListener l : videoListeners.values()) exo.removeAnalyticsListener(l);
        listeners.clear();
        videoListeners.clear();
        exo.release();
    }
}
