/*
 * A package-private event type that binds an event class E to VerizonMediaAdListImpl as its
 * source. Both constructors only forward their arguments to DefaultEventType.
 */
package com.valsafen.android.api.event.verizonmedia;

import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.verizonmedia.VerizonMediaAdListImpl;

/**
 * Type of an event send by an {@link VerizonMediaAdListImpl}.
 */
class VerizonMediaAdListEventTypeImpl<E extends VerizonMediaAdListEvent> extends DefaultEventType<E, VerizonMediaAdListImpl> {

    /**
     * Takes the event name and the factory that creates E.
     */
    VerizonMediaAdListEventTypeImpl(String name, EventFactory<E, VerizonMediaAdListImpl> factory) {
        super(name, factory);
    }

    /**
     * Also forwards a specification string to DefaultEventType unchanged.
     */
    VerizonMediaAdListEventTypeImpl(String name, EventFactory<E, VerizonMediaAdListImpl> factory, String specification) {
        super(name, factory, specification);
    }

}
