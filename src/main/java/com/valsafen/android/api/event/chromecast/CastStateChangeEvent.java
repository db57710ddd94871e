/*
 * Chromecast event carrying the new PlayerCastState, the same value type as Chromecast.getState.
 */
package com.valsafen.android.api.event.chromecast;

import com.valsafen.android.api.cast.chromecast.PlayerCastState;

/**
 * The cast state of the player changed.
 */
public interface CastStateChangeEvent extends ChromecastEvent<CastStateChangeEvent> {
    PlayerCastState getState();
}
