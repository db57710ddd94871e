// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: the player's states and its listener.
package com.valsafen.exoplayer2;

import com.valsafen.exoplayer2.source.TrackGroupArray;
import com.valsafen.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Only the states and the listener are here; ExoPlayer's Player also declares the player's
 * controls, such as setPlayWhenReady and getPlaybackState.
 */
public interface Player {
    int STATE_IDLE = com.google.android.exoplayer2.Player.STATE_IDLE;
    int STATE_BUFFERING = com.google.android.exoplayer2.Player.STATE_BUFFERING;
    int STATE_READY = com.google.android.exoplayer2.Player.STATE_READY;
    int STATE_ENDED = com.google.android.exoplayer2.Player.STATE_ENDED;

    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest);
        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);
        void onLoadingChanged(boolean isLoading);
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
        void onRepeatModeChanged(int repeatMode);
        void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);
        void onPlayerError(ExoPlaybackException error);
        void onPositionDiscontinuity(int reason);
        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
        void onSeekProcessed();
    }
}
