/*
 * Shared base for velnodex events. It only passes the event type and timestamp up to EventImpl and
 * adds no state or behaviour of its own.
 */
package com.valsafen.android.internal.event.velnodex;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.velnodex.VelnodexEvent;
import com.valsafen.android.internal.event.EventImpl;

import java.util.Date;

/**
 * Abstract velnodex event implementation.
 */
public abstract class VelnodexBaseEvent<E extends VelnodexEvent<E>> extends EventImpl<E> implements VelnodexEvent<E> {
    VelnodexBaseEvent(EventType<E> eventType, Date eventTimeStamp) {
        super(eventType, eventTimeStamp);
    }
}
