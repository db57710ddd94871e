/*
 * Generic track-list event: E is the event's own type and T is the Track subtype that getTrack
 * returns, such as TextTrack for TrackListChangeEvent.
 */
package com.valsafen.android.api.event.track.tracklist;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.player.track.Track;

public interface TrackListEvent<E, T extends Track> extends Event<E> {
    T getTrack();
}
