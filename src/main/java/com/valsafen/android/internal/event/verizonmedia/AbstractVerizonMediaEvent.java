/*
 * Shared base for the Verizon Media event classes. It only forwards the type and date to
 * EventImpl, and its package-private constructor keeps every subclass inside this package.
 */
package com.valsafen.android.internal.event.verizonmedia;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaEvent;
import com.valsafen.android.internal.event.EventImpl;

import java.util.Date;

public abstract class AbstractVerizonMediaEvent<E extends VerizonMediaEvent<E>> extends EventImpl<E> implements VerizonMediaEvent<E> {

    AbstractVerizonMediaEvent(EventType<E> eventType, Date eventDate) {
        super(eventType, eventDate);
    }

}
