package com.valsafen.android.internal.verizonmedia;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.internal.event.EventFactory;

/**
 * Builds the events of the ad break list.
 */
public interface VerizonMediaAdsEventFactory<E extends Event> extends EventFactory<E, VerizonMediaAdBreakListImpl> {
}
