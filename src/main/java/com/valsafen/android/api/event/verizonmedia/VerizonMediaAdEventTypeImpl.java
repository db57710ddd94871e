/*
 * A package-private event type that binds an event class E to VerizonMediaAdImpl as its source.
 * Both constructors only forward their arguments to DefaultEventType.
 */
package com.valsafen.android.api.event.verizonmedia;

import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.verizonmedia.VerizonMediaAdImpl;

/**
 * Type of an event send by an {@link VerizonMediaAdImpl}.
 */
class VerizonMediaAdEventTypeImpl<E extends VerizonMediaAdEvent> extends DefaultEventType<E, VerizonMediaAdImpl> {

    /**
     * Takes the event name and the factory that creates E.
     */
    VerizonMediaAdEventTypeImpl(String name, EventFactory<E, VerizonMediaAdImpl> factory) {
        super(name, factory);
    }

    /**
     * Also forwards a specification string to DefaultEventType unchanged.
     */
    VerizonMediaAdEventTypeImpl(String name, EventFactory<E, VerizonMediaAdImpl> factory, String specification) {
        super(name, factory, specification);
    }

}
