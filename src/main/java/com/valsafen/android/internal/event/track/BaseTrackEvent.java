/*
 * Abstract base for track events that adds no state or behaviour of its own. It passes the event
 * type and timestamp straight to EventImpl and declares the TrackEvent interface.
 */
package com.valsafen.android.internal.event.track;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.TrackEvent;
import com.valsafen.android.internal.event.EventImpl;

import java.util.Date;

public abstract class BaseTrackEvent<E extends Event<E>> extends EventImpl<E> implements TrackEvent<E> {

    protected BaseTrackEvent(EventType<E> eventType, Date timeStamp) {
        super(eventType, timeStamp);
    }
}
