/*
 * Maps a numeric state to a constant by ordinal, so from(2) gives LOADED. Unlike ReadyState.from,
 * a value out of range yields null, so callers must check for it.
 */
package com.valsafen.android.api.player.track.texttrack;

/**
 * HTML5 text track ready states, in the order of their numeric values 0 to 3.
 */
public enum TextTrackReadyState {
    NONE, LOADING, LOADED, ERROR;

    /**
     * Returns null for a value out of range.
     */
    public static TextTrackReadyState from(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
