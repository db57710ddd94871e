/*
 * Holds six per-ad event types, all built by VerizonMediaAdEventImpl.FACTORY, with only the name
 * string differing. Besides begin, end and complete, three of them mark progress points within one
 * ad.
 */
package com.valsafen.android.api.event.verizonmedia;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.verizonmedia.VerizonMediaAdEventImpl;

/**
 * The event types of an ad.
 */
public class VerizonMediaAdEventTypes {
    public static final EventType<VerizonMediaAdEvent> AD_BEGIN = new VerizonMediaAdEventTypeImpl<>("adbegin", VerizonMediaAdEventImpl.FACTORY);
    public static final EventType<VerizonMediaAdEvent> AD_END = new VerizonMediaAdEventTypeImpl<>("adend", VerizonMediaAdEventImpl.FACTORY);
    public static final EventType<VerizonMediaAdEvent> AD_COMPLETE = new VerizonMediaAdEventTypeImpl<>("adcomplete", VerizonMediaAdEventImpl.FACTORY);
    /**
     * The three progress types are declared in playback order: first quartile, midpoint, then
     * third quartile.
     */
    public static final EventType<VerizonMediaAdEvent> AD_FIRST_QUARTILE = new VerizonMediaAdEventTypeImpl<>("adfirstquartile", VerizonMediaAdEventImpl.FACTORY);
    public static final EventType<VerizonMediaAdEvent> AD_MIDPOINT = new VerizonMediaAdEventTypeImpl<>("admidpoint", VerizonMediaAdEventImpl.FACTORY);
    public static final EventType<VerizonMediaAdEvent> AD_THIRD_QUARTILE = new VerizonMediaAdEventTypeImpl<>("adthirdquartile", VerizonMediaAdEventImpl.FACTORY);
}
