package com.valsafen.android.api.event.chromecast;

import com.valsafen.android.api.event.Event;

/**
 * An event of a player's Chromecast.
 */
public interface ChromecastEvent<E> extends Event<E> {
}
