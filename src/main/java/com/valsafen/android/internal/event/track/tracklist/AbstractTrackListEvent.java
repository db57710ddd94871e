/*
 * Base for events that report a change to a track list. Each instance holds the one track
 * concerned, while EventImpl keeps the event type and timestamp passed to the protected
 * constructor. Subclasses fix the type parameters and reuse getTrack and toString as they are.
 */
package com.valsafen.android.internal.event.track.tracklist;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.api.player.track.Track;
import com.valsafen.android.internal.cache.CacheStrings;
import com.valsafen.android.internal.event.EventImpl;
import strings.StringBuilderFactory;

import java.util.Date;

/**
 * Default implementation of {@link TrackListEvent}.
 */
public abstract class AbstractTrackListEvent<E extends Event<E>, T extends Track> extends EventImpl<E> implements TrackListEvent<E, T> {

    /**
     * Dotted JavaScript paths of the processor functions for track-list add and remove events.
     */
    public static final String JS_ADD_TRACK_PROCESSOR_FUNC = "valsafenEventProcessors.track_list_AddEvent_processor";
    public static final String JS_REMOVE_TRACK_PROCESSOR_FUNC = "valsafenEventProcessors.track_list_RemoveEvent_processor";

    private final T track;

    protected AbstractTrackListEvent(EventType<E> type, Date timeStamp, T track) {
        super(type, timeStamp);
        this.track = track;
    }

    @Override
    public T getTrack() {
        return track;
    }

    @Override
    public String toString() {
        // The output is the prefix with the track, then the EventImpl text, then a closing brace.
        return CacheStrings.concat(StringBuilderFactory.create("TrackListEvent{track=").append(track), super.toString(), " }");
    }
}
