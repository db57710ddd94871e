package com.valsafen.android.internal.verizonmedia;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.internal.event.EventFactory;

/**
 * Builds the events of the Verizon Media integration.
 */
public interface VerizonMediaEventFactory<E extends Event> extends EventFactory<E, InternalVerizonMediaEvent> {
}
