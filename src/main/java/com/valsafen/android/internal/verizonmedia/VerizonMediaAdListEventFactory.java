package com.valsafen.android.internal.verizonmedia;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.internal.event.EventFactory;

/**
 * Builds the events of an ad break's ad list.
 */
public interface VerizonMediaAdListEventFactory<E extends Event> extends EventFactory<E, VerizonMediaAdListImpl> {
}
