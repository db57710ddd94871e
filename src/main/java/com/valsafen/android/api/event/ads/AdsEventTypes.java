/*
 * Public constants for ad event types. Each pairs a lower-case name with its AdEvents entry, and
 * the generic argument tells a listener which AdEvent subinterface it receives.
 */
package com.valsafen.android.api.event.ads;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.ads.AdEvents;
import com.valsafen.android.internal.event.DefaultEventType;

/**
 * The event types of the ads of a player.
 */
public class AdsEventTypes {
    /**
     * No registry is kept here, unlike in the track event classes; these constants exist only as
     * fields.
     */
    public static final EventType<AdBreakBeginEvent> AD_BREAK_BEGIN = new DefaultEventType<>("adbreakbegin", AdEvents.AD_BREAK_BEGIN);
    public static final EventType<AdBreakEndEvent> AD_BREAK_END = new DefaultEventType<>("adbreakend", AdEvents.AD_BREAK_END);
    public static final EventType<AdBeginEvent> AD_BEGIN = new DefaultEventType<>("adbegin", AdEvents.AD_BEGIN);
    public static final EventType<AdEndEvent> AD_END = new DefaultEventType<>("adend", AdEvents.AD_END);
    public static final EventType<AdFirstQuartileEvent> AD_FIRST_QUARTILE = new DefaultEventType<>("adfirstquartile", AdEvents.AD_FIRST_QUARTILE);
    public static final EventType<AdMidpointEvent> AD_MIDPOINT = new DefaultEventType<>("admidpoint", AdEvents.AD_MIDPOINT);
    public static final EventType<AdThirdQuartileEvent> AD_THIRD_QUARTILE = new DefaultEventType<>("adthirdquartile", AdEvents.AD_THIRD_QUARTILE);
}
