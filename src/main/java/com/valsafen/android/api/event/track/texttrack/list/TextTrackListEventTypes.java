/*
 * Declares the text track list's add, remove and change event types and records them in a static
 * registry typed to AbstractTrackList of TextTrackImpl, returned by getRegistry. Each type gets a
 * name, an internal event FACTORY and a processor. Registration goes through a private helper so
 * the fields keep the DefaultEventType type with its target parameter.
 */
package com.valsafen.android.api.event.track.texttrack.list;

import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventTypeRegistry;
import com.valsafen.android.internal.event.track.texttrack.list.AddTextTrackEvent;
import com.valsafen.android.internal.event.track.texttrack.list.RemoveTextTrackEvent;
import com.valsafen.android.internal.event.track.texttrack.list.TextTrackListChangeEvent;
import com.valsafen.android.internal.event.track.tracklist.AbstractTrackListEvent;
import com.valsafen.android.internal.player.track.AbstractTrackList;
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl;

public class TextTrackListEventTypes {
    /**
     * Placed above the constants because static fields initialize top to bottom, and each constant
     * registers into it.
     */
    private static final EventTypeRegistry<TrackListEvent, AbstractTrackList<TextTrackImpl>> REGISTRY = new EventTypeRegistry<>();

    /**
     * Add and remove share their processors with the audio and video track lists through
     * AbstractTrackListEvent.
     */
    public static final DefaultEventType<AddTrackEvent, AbstractTrackList<TextTrackImpl>> ADDTRACK = register(
            new DefaultEventType<>("addtrack", AddTextTrackEvent.FACTORY, AbstractTrackListEvent.JS_ADD_TRACK_PROCESSOR_FUNC));
    public static final DefaultEventType<RemoveTrackEvent, AbstractTrackList<TextTrackImpl>> REMOVETRACK = register(
            new DefaultEventType<>("removetrack", RemoveTextTrackEvent.FACTORY, AbstractTrackListEvent.JS_REMOVE_TRACK_PROCESSOR_FUNC));
    /**
     * The change type takes its own processor from TextTrackListChangeEvent; its name "change" is
     * the same as the other track-list change types.
     */
    public static final DefaultEventType<TrackListChangeEvent, AbstractTrackList<TextTrackImpl>> TRACKLISTCHANGE = register(
            new DefaultEventType<>("change", TextTrackListChangeEvent.FACTORY, TextTrackListChangeEvent.JS_PROCESSOR_FUNC));

    /**
     * Returns the same object it registered, discarding whatever register returns, so the declared
     * field type stays DefaultEventType.
     */
    private static <T extends TrackListEvent> DefaultEventType<T, AbstractTrackList<TextTrackImpl>> register(DefaultEventType<T, AbstractTrackList<TextTrackImpl>> type) {
        REGISTRY.register(type);
        return type;
    }

    public static EventTypeRegistry<TrackListEvent, AbstractTrackList<TextTrackImpl>> getRegistry() {
        return REGISTRY;
    }
}
