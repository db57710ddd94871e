/*
 * Holds the add and remove types of the ad-break list. Both use
 * VerizonMediaAdBreakListEventImpl.FACTORY, so their event objects are built alike and differ only
 * in the type they belong to.
 */
package com.valsafen.android.api.event.verizonmedia;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.verizonmedia.VerizonMediaAdBreakListEventImpl;

/**
 * The event types of the ad break list.
 */
public class VerizonMediaAdBreakListEventTypes {
    public static final EventType<VerizonMediaAdBreakListEvent> ADD_ADBREAK = new VerizonMediaAdBreakListEventTypeImpl<>("addadbreak", VerizonMediaAdBreakListEventImpl.FACTORY);
    public static final EventType<VerizonMediaAdBreakListEvent> REMOVE_ADBREAK = new VerizonMediaAdBreakListEventTypeImpl<>("removeadbreak", VerizonMediaAdBreakListEventImpl.FACTORY);
}
