/*
 * A package-private event type that ties an event class E to VerizonMediaAdBreakImpl as its
 * source. Both constructors only forward their arguments to DefaultEventType.
 */
package com.valsafen.android.api.event.verizonmedia;

import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.verizonmedia.VerizonMediaAdBreakImpl;

/**
 * Type of an event send by an {@link VerizonMediaAdBreak}.
 */
class VerizonMediaAdBreakEventTypeImpl<E extends VerizonMediaAdBreakEvent> extends DefaultEventType<E, VerizonMediaAdBreakImpl> {

    /**
     * Takes the event name and the factory that creates E.
     */
    VerizonMediaAdBreakEventTypeImpl(String name, EventFactory<E, VerizonMediaAdBreakImpl> factory) {
        super(name, factory);
    }

    /**
     * Also passes a specification string through to DefaultEventType.
     */
    VerizonMediaAdBreakEventTypeImpl(String name, EventFactory<E, VerizonMediaAdBreakImpl> factory, String specification) {
        super(name, factory, specification);
    }

}
