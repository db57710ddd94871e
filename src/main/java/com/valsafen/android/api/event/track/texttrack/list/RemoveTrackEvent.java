/*
 * Track-list event over TextTrack; type constant TextTrackListEventTypes.REMOVETRACK, named
 * removetrack.
 */
package com.valsafen.android.api.event.track.texttrack.list;

import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.api.player.track.texttrack.TextTrack;

public interface RemoveTrackEvent extends TrackListEvent<RemoveTrackEvent, TextTrack> {
}
