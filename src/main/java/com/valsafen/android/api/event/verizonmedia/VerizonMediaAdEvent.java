/*
 * Per-ad event whose getAd returns the VerizonMediaAd that the event concerns.
 */
package com.valsafen.android.api.event.verizonmedia;

import com.valsafen.android.api.verizonmedia.ads.VerizonMediaAd;

/**
 * An event of one ad.
 */
public interface VerizonMediaAdEvent extends VerizonMediaEvent {
    VerizonMediaAd getAd();
}
