/*
 * Gson reads ads with no fixed type, so an object arrives as a map and an array as a list.
 */
package com.valsafen.android.internal.verizonmedia.responses;

/**
 * The preplay answer of a video on demand, with its ads (Gson).
 */
public class VerizonMediaVodPreplayResponse extends VerizonMediaPreplayBaseResponseImpl {
    private Object ads;
    private String prefix;

    public Object getAds() { return ads; }
    public String getPrefix() { return prefix; }
}
