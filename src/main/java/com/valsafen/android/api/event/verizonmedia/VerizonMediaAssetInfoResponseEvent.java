/*
 * Carries the parsed asset info as a VerizonMediaAssetInfoResponse, read through getResponse.
 */
package com.valsafen.android.api.event.verizonmedia;

import com.valsafen.android.api.verizonmedia.reponses.VerizonMediaAssetInfoResponse;

/**
 * The asset info of the source arrived.
 */
public interface VerizonMediaAssetInfoResponseEvent extends VerizonMediaEvent {
    VerizonMediaAssetInfoResponse getResponse();
}
