/*
 * Adds sid to the type and playURL of the base answer; a missing sid stays null.
 */
package com.valsafen.android.internal.verizonmedia.responses;

/**
 * The preplay answer of a live stream, with its session id (Gson).
 */
public class VerizonMediaLivePreplayResponse extends VerizonMediaPreplayBaseResponseImpl {
    private String sid;

    public String getSid() { return sid; }
}
