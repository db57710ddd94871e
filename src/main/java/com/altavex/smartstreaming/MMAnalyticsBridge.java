/*
 * An ExoPlayer AnalyticsListener that forwards events to the MMSmartStreamingExo2 singleton,
 * looked up again on every event. It keeps some state of its own: the last playWhenReady and
 * playback state, so that either change can be reported together with the other; the current video
 * bitrate, so that only real changes count as switches; and a position that reportPlaybackPosition
 * and seeks update and that errors carry.
 */
package com.altavex.smartstreaming;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;

/**
 * Hands what ExoPlayer reports on to MMSmartStreamingExo2: state changes, dropped frames, bitrate switches,
 * bandwidth, seeks and errors. Errors carry the last polled playback position.
 */
public class MMAnalyticsBridge implements AnalyticsListener {
    /**
     * Starts at 0, so an error raised before any position report carries 0.
     */
    private long lastPositionMs;
    private boolean playWhenReady;
    private int playbackState = Player.STATE_IDLE;
    private int videoBitrate = Format.NO_VALUE;

    public void reportPlaybackPosition(Long positionMs) {
        // A null position is ignored and the previous value stays.
        if (positionMs != null) lastPositionMs = positionMs;
    }

    private static MMSmartStreamingExo2 sdk() {
        return MMSmartStreamingExo2.getInstance();
    }

    @Override
    public void onPlayWhenReadyChanged(@NonNull EventTime eventTime, boolean playWhenReady, int reason) {
        this.playWhenReady = playWhenReady;
        // Reported only while READY; in any other state the flag is only stored and goes out with
        // the next state change.
        if (playbackState == Player.STATE_READY) sdk().reportPlayerState(playWhenReady, playbackState);
    }

    @Override
    public void onPlaybackStateChanged(@NonNull EventTime eventTime, int state) {
        playbackState = state;
        sdk().reportPlayerState(playWhenReady, state);
    }

    @Override
    public void onDroppedVideoFrames(@NonNull EventTime eventTime, int droppedFrames, long elapsedMs) {
        sdk().reportFrameLoss(droppedFrames);
    }

    @Override
    public void onBandwidthEstimate(@NonNull EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
        sdk().reportDownloadRate(bitrateEstimate);
    }

    @Override
    public void onVideoInputFormatChanged(@NonNull EventTime eventTime, @NonNull Format format, DecoderReuseEvaluation evaluation) {
        // A format without a bitrate is ignored. The first 2000000 only records it, since the old
        // value was NO_VALUE; a later 3000000 reports the switch 2000000 to 3000000.
        if (format.bitrate != Format.NO_VALUE && format.bitrate != videoBitrate) {
            if (videoBitrate != Format.NO_VALUE) sdk().reportABRSwitch(videoBitrate, format.bitrate);
            videoBitrate = format.bitrate;
        }
    }

    @Override
    public void onPositionDiscontinuity(@NonNull EventTime eventTime, @NonNull Player.PositionInfo oldPosition,
            @NonNull Player.PositionInfo newPosition, int reason) {
        // Other discontinuities, such as automatic transitions, leave the position alone and
        // report nothing.
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            lastPositionMs = newPosition.positionMs;
            sdk().reportPlayerSeekCompleted(newPosition.positionMs);
        }
    }

    @Override
    public void onPlayerError(@NonNull EventTime eventTime, @NonNull PlaybackException error) {
        // The text joins the error code name and message with ": ".
        sdk().reportError(error.getErrorCodeName() + ": " + error.getMessage(), lastPositionMs);
    }
}
