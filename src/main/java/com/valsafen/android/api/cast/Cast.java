/*
 * Entry point to a player's casting, which here exposes only its Chromecast.
 */
package com.valsafen.android.api.cast;

import com.valsafen.android.api.cast.chromecast.Chromecast;

/**
 * The casting features of a player.
 */
public interface Cast {
    Chromecast getChromecast();
}
