/*
 * Ad-break event whose getAdBreak returns the VerizonMediaAdBreak that the event concerns.
 */
package com.valsafen.android.api.event.verizonmedia;

import com.valsafen.android.api.verizonmedia.ads.VerizonMediaAdBreak;

/**
 * An event of one ad break.
 */
public interface VerizonMediaAdBreakEvent extends VerizonMediaEvent {
    VerizonMediaAdBreak getAdBreak();
}
