/*
 * A package-private event type that binds a self-typed event class E to InternalVerizonMediaEvent
 * as its source. Both constructors only forward to DefaultEventType.
 */
package com.valsafen.android.api.event.verizonmedia;

import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.verizonmedia.InternalVerizonMediaEvent;

/**
 * Type of an event send by an {@link InternalVerizonMediaEvent}.
 */
class VerizonMediaEventTypeImpl <E extends VerizonMediaEvent<E>> extends DefaultEventType<E, InternalVerizonMediaEvent> {

    /**
     * Takes the event name and the factory that creates E.
     */
    VerizonMediaEventTypeImpl(String name, EventFactory<E, InternalVerizonMediaEvent> factory) {
        super(name, factory);
    }

    /**
     * Also forwards a specification string to DefaultEventType unchanged.
     */
    VerizonMediaEventTypeImpl(String name, EventFactory<E, InternalVerizonMediaEvent> factory, String specification) {
        super(name, factory, specification);
    }

}
