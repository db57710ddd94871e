/*
 * Describes the list of ad breaks, iterable and indexable, and dispatching list events.
 */
package com.valsafen.android.api.verizonmedia.ads;

import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaAdBreakListEvent;

/**
 * The ad breaks of a Verizon Media stream.
 */
public interface VerizonMediaAdBreakList extends Iterable<VerizonMediaAdBreak>, EventDispatcher<VerizonMediaAdBreakListEvent> {
    int length();

    VerizonMediaAdBreak getItem(int index);
}
