package com.valsafen.android.api.verizonmedia;

import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaEvent;

/**
 * The Verizon Media integration of a player.
 */
public interface VerizonMedia extends EventDispatcher<VerizonMediaEvent> {
}
