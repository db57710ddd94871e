/*
 * Holds the one ad-list event type, named "removead", built by
 * VerizonMediaAdListEventImpl.FACTORY.
 */
package com.valsafen.android.api.event.verizonmedia;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.verizonmedia.VerizonMediaAdListEventImpl;

/**
 * The event types of an ad break's ad list.
 */
public class VerizonMediaAdListEventTypes {
    public static final EventType<VerizonMediaAdListEvent> REMOVE_AD = new VerizonMediaAdListEventTypeImpl<>("removead", VerizonMediaAdListEventImpl.FACTORY);
}
