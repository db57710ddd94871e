/*
 * Generic base for media track lists: it hands out the inherited trackList as API MediaTrack items
 * and applies track-change events by copying the enabled flag from the event onto the affected
 * track.
 */
package com.valsafen.android.internal.player.track.mediatrack.list;

import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.MediaTrackList;
import com.valsafen.android.api.player.track.mediatrack.quality.Quality;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.player.track.AbstractTrackList;
import com.valsafen.android.internal.player.track.mediatrack.AbstractMediaTrack;
import com.valsafen.android.internal.util.LiteEventUtils;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract class AbstractMediaTrackList<Q extends Quality, T extends AbstractMediaTrack<Q>> extends AbstractTrackList<T> implements MediaTrackList<Q> {

    public AbstractMediaTrackList(AbstractJavaScriptEventDispatcher playerEventDispatcher) {
        super(playerEventDispatcher);
    }

    @Override
    public Iterator<MediaTrack<Q>> iterator() {
        // Copies trackList into a new ArrayList so the caller walks a snapshot. Later additions or
        // removals in trackList do not reach the iterator, and removing through it leaves
        // trackList unchanged. The copy also widens the element type from T to MediaTrack<Q>.
        List<MediaTrack<Q>> list = new ArrayList<MediaTrack<Q>>(trackList);
        return list.iterator();
    }

    @Override
    public void handleTrackChange(T track, SafeJsonObject eventData) {
        // Abort if the track is missing or there is no event data
        if (track == null || eventData == null) {
            return;
        }

        // Only the enabled key is applied. A change event that lacks it leaves the track as it
        // was.
        SafeJsonObject lite = LiteEventUtils.extractLiteEventTrack(eventData);
        if (lite.has("enabled")) {
            track.setEnabledInternal(lite.getBoolean("enabled"));
        }
    }

}
