/*
 * A package-private event type that binds an event class E to VerizonMediaAdBreakListImpl as its
 * source. Both constructors only forward their arguments to DefaultEventType.
 */
package com.valsafen.android.api.event.verizonmedia;

import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.verizonmedia.VerizonMediaAdBreakListImpl;

/**
 * Type of an event send by an {@link VerizonMediaAdBreakListImpl}.
 */
class VerizonMediaAdBreakListEventTypeImpl<E extends VerizonMediaAdBreakListEvent> extends DefaultEventType<E, VerizonMediaAdBreakListImpl> {

    /**
     * Takes the event name and the factory that creates E for a VerizonMediaAdBreakListImpl.
     */
    VerizonMediaAdBreakListEventTypeImpl(String name, EventFactory<E, VerizonMediaAdBreakListImpl> factory) {
        super(name, factory);
    }

    /**
     * Also forwards a specification string unchanged.
     */
    VerizonMediaAdBreakListEventTypeImpl(String name, EventFactory<E, VerizonMediaAdBreakListImpl> factory, String specification) {
        super(name, factory, specification);
    }

}
