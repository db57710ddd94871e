package com.valsafen.android.api.event.velnodex;

import com.valsafen.android.api.event.Event;

/**
 * An event of the VelnoDex integration.
 */
public interface VelnodexEvent<E> extends Event<E> {
}
