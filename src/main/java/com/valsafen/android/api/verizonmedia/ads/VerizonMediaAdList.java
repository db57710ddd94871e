/*
 * Describes the ads of one break, iterable and indexable, and dispatching list events.
 */
package com.valsafen.android.api.verizonmedia.ads;

import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaAdListEvent;

/**
 * The ads of an ad break.
 */
public interface VerizonMediaAdList extends Iterable<VerizonMediaAd>, EventDispatcher<VerizonMediaAdListEvent> {
    int length();

    VerizonMediaAd getItem(int index);
}
