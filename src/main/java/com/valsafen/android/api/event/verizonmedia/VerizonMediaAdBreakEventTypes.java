/*
 * Holds the four ad-break event types as public final constants created once when the class loads.
 * They differ only in their name string and all share VerizonMediaAdBreakEventImpl.FACTORY, so
 * every one of them yields a VerizonMediaAdBreakEvent built the same way.
 */
package com.valsafen.android.api.event.verizonmedia;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.verizonmedia.VerizonMediaAdBreakEventImpl;

/**
 * The event types of an ad break.
 */
public class VerizonMediaAdBreakEventTypes {
    public static final EventType<VerizonMediaAdBreakEvent> ADBREAK_BEGIN = new VerizonMediaAdBreakEventTypeImpl<>("adbreakbegin", VerizonMediaAdBreakEventImpl.FACTORY);
    public static final EventType<VerizonMediaAdBreakEvent> ADBREAK_END = new VerizonMediaAdBreakEventTypeImpl<>("adbreakend", VerizonMediaAdBreakEventImpl.FACTORY);
    public static final EventType<VerizonMediaAdBreakEvent> ADBREAK_SKIP = new VerizonMediaAdBreakEventTypeImpl<>("adbreakskip", VerizonMediaAdBreakEventImpl.FACTORY);
    /**
     * This name puts the verb first ("updateadbreak"), unlike the three names above, so a new type
     * must copy the exact string.
     */
    public static final EventType<VerizonMediaAdBreakEvent> UPDATE_ADBREAK = new VerizonMediaAdBreakEventTypeImpl<>("updateadbreak", VerizonMediaAdBreakEventImpl.FACTORY);
}
