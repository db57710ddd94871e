/*
 * Marker base for track and track-list events, generic over the concrete event type.
 */
package com.valsafen.android.api.event.track;

import com.valsafen.android.api.event.Event;

public interface TrackEvent<E> extends Event<E> {
}
