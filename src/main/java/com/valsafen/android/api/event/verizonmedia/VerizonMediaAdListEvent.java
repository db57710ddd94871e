/*
 * Through getAd, it gives the single VerizonMediaAd that was removed from the break's list.
 */
package com.valsafen.android.api.event.verizonmedia;

import com.valsafen.android.api.verizonmedia.ads.VerizonMediaAd;

/**
 * An ad was removed from an ad break's list.
 */
public interface VerizonMediaAdListEvent extends VerizonMediaEvent {
    VerizonMediaAd getAd();
}
