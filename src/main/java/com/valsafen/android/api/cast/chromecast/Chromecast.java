/*
 * Casting controls for one player, which also dispatches ChromecastEvent objects. You can start,
 * stop, join or leave a session, read the state, receiver name and error, and set one connection
 * callback that can swap the source.
 */
package com.valsafen.android.api.cast.chromecast;

import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.api.event.chromecast.ChromecastEvent;

/**
 * Chromecast of one player.
 */
public interface Chromecast extends EventDispatcher<ChromecastEvent> {
    boolean isCasting();

    PlayerCastState getState();

    String getReceiverName();

    CastError getError();

    void start();

    void stop();

    void join();

    void leave();

    void setConnectionCallback(ChromecastConnectionCallback callback);
}
