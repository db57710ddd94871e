/*
 * Turns player callbacks into forwarder events. Changes in play intent become play, pause or
 * playing, and playback states become ended, waiting, pause or playing; each fires only when its
 * value differs from the one remembered in playing or currentState. Timeline changes forward the
 * first period's duration. Player errors become a typed error event, or a DRM event tied to the
 * video or audio track when a renderer fails with a crypto exception.
 */
package com.valsafen.android.internal.exoplayer.bridge.events;

import android.media.MediaCodec;

import com.valsafen.android.internal.exoplayer.ExoPlayer2;
import com.valsafen.exoplayer2.C;
import com.valsafen.exoplayer2.ExoPlaybackException;
import com.valsafen.exoplayer2.PlaybackParameters;
import com.valsafen.exoplayer2.Player;
import com.valsafen.exoplayer2.Timeline;
import com.valsafen.exoplayer2.source.TrackGroupArray;
import com.valsafen.exoplayer2.trackselection.TrackSelectionArray;

public class PlayerEventListener implements Player.EventListener {
    private final EventForwarder forwarder;

    private ExoPlayer2 player;
    private boolean playing;
    /**
     * -1 matches no playback state, so the first onPlayerStateChanged call always enters the state
     * switch.
     */
    private int currentState = -1;

    PlayerEventListener(EventForwarder forwarder, ExoPlayer2 player) {
        this.forwarder = forwarder;
        this.player = player;
    }

    /**
     * Track types other than video and audio give null, which makes handleDrmError send nothing at
     * all.
     */
    private TrackType getTrackTypeForRenderer(int rendererIndex) {
        int trackType = player.getRendererType(rendererIndex);
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                return TrackType.VIDEO;
            case C.TRACK_TYPE_AUDIO:
                return TrackType.AUDIO;
            default:
                return null;
        }
    }

    /**
     * An error from a renderer that is neither video nor audio sends no event. A crypto error code
     * that has no DRM event type falls back to a plain "Rendering" error.
     */
    private void handleDrmError(ExoPlaybackException error) {
        TrackType trackType = getTrackTypeForRenderer(error.rendererIndex);

        if (trackType == null) return;

        boolean isDrmError = isDrmError(error);

        if (isDrmError) {
            // The cast holds because this branch is entered only after isDrmError has checked the
            // type of the cause.
            MediaCodec.CryptoException rendererException = (MediaCodec.CryptoException) error.getRendererException();
            EventType2 eventType = toDrmErrorType(rendererException);

            if (eventType == null) {
                forwarder.onError("Rendering");
                return;
            }

            forwarder.onDRMError(eventType, trackType);
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * playWhenReady is handled first, then the playback state, each against its remembered value.
     * Example: with playing false and currentState -1, a call with (true, STATE_READY) sends play
     * and playing from the first block. It then sends playing again from the state switch, because
     * playing was just set to true.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playing != playWhenReady) {
            if (playWhenReady) {
                forwarder.onPlay();

                // Play requested while already ready means playback starts now, so playing follows
                // play at once.
                if (playbackState == Player.STATE_READY) {
                    forwarder.onPlaying();
                }
            } else {
                forwarder.onPause();
            }

            playing = playWhenReady;
        }

        if (currentState != playbackState) {
            switch (playbackState) {
                case Player.STATE_ENDED:
                    forwarder.onEnded();

                    break;
                case Player.STATE_BUFFERING:
                    forwarder.onWaiting();

                    break;
                case Player.STATE_IDLE:
                    // Idle is reported to script as a pause.
                    forwarder.onPause();

                    break;
                case Player.STATE_READY:
                    // only report playing when playback was requested
                    if (playing) {
                        forwarder.onPlaying();
                    }

                    break;
            }

            currentState = playbackState;
        }
    }

    @Override
    public void onSeekProcessed() {
        forwarder.onSeeked();
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        // Timeline updates with a null manifest send no duration event. Otherwise period 0 is read
        // into a fresh Period and its durationUs is forwarded unchanged, so later periods are
        // ignored.
        if (manifest == null) return;

        Timeline.Period period = new Timeline.Period();

        timeline.getPeriod(0, period);

        long durationUs = period.durationUs;

        forwarder.onDurationChange(durationUs);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Error types outside the three cases below keep type at its initial value. Renderer
        // errors with a crypto cause return early through handleDrmError and send at most one
        // event from there, never an error from this method as well.
        String type = "";

        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                type = "Source";

                break;
            case ExoPlaybackException.TYPE_RENDERER:
                type = "Rendering";

                if (isDrmError(error)) {
                    handleDrmError(error);

                    return;
                }

                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                type = "Unexpected";

                break;
        }

        forwarder.onError(type);
    }

    // Maps MediaCodec.CryptoException error codes to DRM error events
    private EventType2 toDrmErrorType(MediaCodec.CryptoException rendererException) {
        switch (rendererException.getErrorCode()) {
            case 1:
                return EventType2.NO_KEY;
            case 2:
                return EventType2.KEY_EXPIRED;
            case 3:
                return EventType2.RESOURCE_BUSY;
            case 4:
                return EventType2.INSUFFICIENT_OUTPUT_PROTECTION;
            case 5:
                return EventType2.SESSION_NOT_OPENED;
            case 6:
                return EventType2.UNSUPPORTED_OPERATION;
            case 7:
                return EventType2.INSUFFICIENT_SECURITY;
            case 8:
                return EventType2.FRAME_TOO_LARGE;
            case 9:
                return EventType2.LOST_STATE;
            default:
                return null;
        }
    }

    private boolean isDrmError(ExoPlaybackException error) {
        final Throwable rendererException = error.getRendererException();

        return rendererException instanceof MediaCodec.CryptoException;
    }
}
