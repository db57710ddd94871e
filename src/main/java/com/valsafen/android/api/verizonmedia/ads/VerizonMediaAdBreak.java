/*
 * Describes one Verizon Media ad break: its ads, timing and skip offset, which can be changed at
 * run time. It dispatches ad break events.
 */
package com.valsafen.android.api.verizonmedia.ads;

import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaAdBreakEvent;

/**
 * An ad break of a Verizon Media stream.
 */
public interface VerizonMediaAdBreak extends EventDispatcher<VerizonMediaAdBreakEvent> {
    VerizonMediaAdList getAds();

    Double getDuration();

    Double getEndTime();

    double getStartTime();

    double getSkipOffset();

    void setSkipOffset(double skipOffset);
}
