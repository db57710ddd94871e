/*
 * Public constants for a player's Chromecast event types, each pairing a name with its
 * ChromecastEvents entry.
 */
package com.valsafen.android.api.event.chromecast;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.cast.chromecast.ChromecastEvents;
import com.valsafen.android.internal.event.DefaultEventType;

/**
 * The event types of a player's Chromecast.
 */
public class ChromecastEventTypes {
    /**
     * The name "error" is also used by PlayerEventTypes.ERROR, so a name alone does not identify a
     * type.
     */
    public static final EventType<CastErrorEvent> ERROR = new DefaultEventType<>("error", ChromecastEvents.ERROR);
    public static final EventType<CastStateChangeEvent> STATECHANGE = new DefaultEventType<>("statechange", ChromecastEvents.STATE_CHANGE);
}
