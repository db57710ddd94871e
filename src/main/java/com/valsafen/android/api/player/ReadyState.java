/*
 * Maps a numeric ready state to a constant by ordinal. For example, from(2) gives
 * HAVE_CURRENT_DATA, while -1 or 5 fall back to HAVE_NOTHING instead of throwing.
 */
package com.valsafen.android.api.player;

/**
 * HTML5 media ready states, in the order of their numeric values 0 to 4.
 */
public enum ReadyState {
    HAVE_NOTHING, HAVE_METADATA, HAVE_CURRENT_DATA, HAVE_FUTURE_DATA, HAVE_ENOUGH_DATA;

    public static ReadyState from(int value) {
        return value >= 0 && value < values().length ? values()[value] : HAVE_NOTHING;
    }
}
