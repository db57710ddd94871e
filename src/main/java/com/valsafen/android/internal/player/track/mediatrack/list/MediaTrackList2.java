/*
 * Audio and video track lists build on this class, and each subclass names its three typed event
 * types. The class returns those event types unchanged through the base class's generic event-type
 * hooks.
 */
package com.valsafen.android.internal.player.track.mediatrack.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.Quality;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.player.track.mediatrack.AbstractMediaTrack;

/**
 * Public base of the audio and video track lists; maps the list's own event types onto the
 * added/removed/changed types that AbstractTrackList registers its processors for.
 */
public abstract class MediaTrackList2<Q extends Quality> extends AbstractMediaTrackList<Q, AbstractMediaTrack<Q>> {

    /**
     * The player dispatcher is passed up to the base list unchanged.
     */
    protected MediaTrackList2(AbstractJavaScriptEventDispatcher playerEventDispatcher) {
        super(playerEventDispatcher);
    }

    /**
     * Each subclass returns its own typed event, and the overrides below hand it back unchanged as
     * a raw EventType.
     */
    protected abstract EventType<? extends TrackListEvent> getAddTrackEventType();

    protected abstract EventType<? extends TrackListEvent> getRemoveTrackEventType();

    protected abstract EventType<? extends TrackListEvent> getTrackListChangeEventType();

    @Override
    protected EventType getTrackAddedEventType() {
        return getAddTrackEventType();
    }

    @Override
    protected EventType getTrackRemovedEventType() {
        return getRemoveTrackEventType();
    }

    @Override
    protected EventType getTrackChangedEventType() {
        return getTrackListChangeEventType();
    }
}
