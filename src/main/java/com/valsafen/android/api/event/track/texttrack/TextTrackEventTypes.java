/*
 * Declares the text track's cue and change event types and records each in a static registry typed
 * to TextTrackImpl, which getRegistry exposes. Every type pairs a lower-case name with its
 * TextTrackEvents entry. Registration goes through a private helper so that the fields keep their
 * concrete DefaultEventType type.
 */
package com.valsafen.android.api.event.track.texttrack;

import com.valsafen.android.api.event.track.TrackEvent;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventTypeRegistry;
import com.valsafen.android.internal.event.track.texttrack.TextTrackEvents;
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl;

public class TextTrackEventTypes {
    /**
     * Must precede the constants: they call register during static initialization, which runs in
     * text order.
     */
    private static final EventTypeRegistry<TrackEvent, TextTrackImpl> REGISTRY = new EventTypeRegistry<>();

    public static final DefaultEventType<AddCueEvent, TextTrackImpl> ADDCUE = register(new DefaultEventType<>("addcue", TextTrackEvents.ADD_CUE));
    public static final DefaultEventType<RemoveCueEvent, TextTrackImpl> REMOVECUE = register(new DefaultEventType<>("removecue", TextTrackEvents.REMOVE_CUE));
    public static final DefaultEventType<EnterCueEvent, TextTrackImpl> ENTERCUE = register(new DefaultEventType<>("entercue", TextTrackEvents.ENTER_CUE));
    /**
     * The name "change" is also used by TextTrackListEventTypes.TRACKLISTCHANGE, but that type
     * sits in the list registry, not this one.
     */
    public static final DefaultEventType<ChangeEvent, TextTrackImpl> CHANGE = register(new DefaultEventType<>("change", TextTrackEvents.CHANGE));
    public static final DefaultEventType<CueChangeEvent, TextTrackImpl> CUECHANGE = register(new DefaultEventType<>("cuechange", TextTrackEvents.CUE_CHANGE));

    /**
     * Ignores register's result and returns its argument, so callers keep the DefaultEventType
     * bound to TextTrackImpl.
     */
    private static <T extends TrackEvent> DefaultEventType<T, TextTrackImpl> register(DefaultEventType<T, TextTrackImpl> type) {
        REGISTRY.register(type);
        return type;
    }

    public static EventTypeRegistry<TrackEvent, TextTrackImpl> getRegistry() {
        return REGISTRY;
    }
}
