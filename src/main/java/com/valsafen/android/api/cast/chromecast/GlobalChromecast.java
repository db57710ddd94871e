/*
 * Session control for the whole app, unlike Chromecast, which works per player.
 */
package com.valsafen.android.api.cast.chromecast;

/**
 * Casting for the whole app: start or stop the cast session.
 */
public interface GlobalChromecast {
    void startSession();

    void stopSession();
}
