/*
 * Declares the audio track list's add, remove and change event types and records them in a static
 * registry typed to AbstractTrackList of audio media tracks, which getRegistry returns. Each type
 * pairs a name and the internal event FACTORY with a third processor argument.
 */
package com.valsafen.android.api.event.track.mediatrack.audio.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventTypeRegistry;
import com.valsafen.android.internal.event.track.mediatrack.audio.list.AudioAddTrackEvent;
import com.valsafen.android.internal.event.track.mediatrack.audio.list.AudioRemoveTrackEvent;
import com.valsafen.android.internal.event.track.mediatrack.audio.list.AudioTrackListChangeEvent;
import com.valsafen.android.internal.event.track.tracklist.AbstractTrackListEvent;
import com.valsafen.android.internal.player.track.AbstractTrackList;
import com.valsafen.android.internal.player.track.mediatrack.AbstractMediaTrack;

public class AudioTrackListEventTypes {
    /**
     * This field must be declared before the constants: static fields initialize in text order,
     * and register must find REGISTRY already set.
     */
    private static final EventTypeRegistry<TrackListEvent, AbstractTrackList<AbstractMediaTrack<AudioQuality>>> REGISTRY = new EventTypeRegistry<>();

    /**
     * Add and remove take the shared processors from AbstractTrackListEvent, while the change type
     * takes its own processor from AudioTrackListChangeEvent.
     */
    public static final EventType<AddTrackEvent> ADDTRACK = REGISTRY.register(
            new DefaultEventType<>("addtrack", AudioAddTrackEvent.FACTORY, AbstractTrackListEvent.JS_ADD_TRACK_PROCESSOR_FUNC));
    public static final EventType<RemoveTrackEvent> REMOVETRACK = REGISTRY.register(
            new DefaultEventType<>("removetrack", AudioRemoveTrackEvent.FACTORY, AbstractTrackListEvent.JS_REMOVE_TRACK_PROCESSOR_FUNC));
    /**
     * The name "change" recurs in the video and text track-list classes and in
     * TextTrackEventTypes.CHANGE, so it is unique only within this registry.
     */
    public static final EventType<TrackListChangeEvent> TRACKLISTCHANGE = REGISTRY.register(
            new DefaultEventType<>("change", AudioTrackListChangeEvent.FACTORY, AudioTrackListChangeEvent.JS_PROCESSOR_FUNC));

    public static EventTypeRegistry<TrackListEvent, AbstractTrackList<AbstractMediaTrack<AudioQuality>>> getRegistry() {
        return REGISTRY;
    }
}
