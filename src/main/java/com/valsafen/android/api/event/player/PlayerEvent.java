/*
 * Marker base for player events, generic over the concrete event type.
 */
package com.valsafen.android.api.event.player;

import com.valsafen.android.api.event.Event;

public interface PlayerEvent<E> extends Event<E> {
}
