/*
 * Through getAdBreak, it gives the single VerizonMediaAdBreak that was added or removed.
 */
package com.valsafen.android.api.event.verizonmedia;

import com.valsafen.android.api.verizonmedia.ads.VerizonMediaAdBreak;

/**
 * An ad break was added to or removed from the list.
 */
public interface VerizonMediaAdBreakListEvent extends VerizonMediaEvent {
    VerizonMediaAdBreak getAdBreak();
}
