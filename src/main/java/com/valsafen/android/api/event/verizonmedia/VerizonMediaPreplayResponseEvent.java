/*
 * Carries the preplay answer as a VerizonMediaPreplayBaseResponse, read through getResponse.
 */
package com.valsafen.android.api.event.verizonmedia;

import com.valsafen.android.api.verizonmedia.reponses.VerizonMediaPreplayBaseResponse;

/**
 * The preplay response of the source arrived.
 */
public interface VerizonMediaPreplayResponseEvent extends VerizonMediaEvent {
    VerizonMediaPreplayBaseResponse getResponse();
}
