/*
 * Common base for VR events that adds nothing beyond handing the event type and timestamp to
 * EventImpl; subclasses supply the concrete VREvent type.
 */
package com.valsafen.android.internal.event.vr;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.vr.VREvent;
import com.valsafen.android.internal.event.EventImpl;

import java.util.Date;

/**
 * Abstract {@link VREvent} implementation.
 */
public abstract class VrBaseEvent<E extends VREvent<E>> extends EventImpl<E> implements VREvent<E> {
    protected VrBaseEvent(EventType<E> eventType, Date eventTimeStamp) {
        super(eventType, eventTimeStamp);
    }
}
