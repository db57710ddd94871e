/*
 * Gson fills type and playURL by field name from the preplay JSON. A missing key stays null, and a
 * type string that matches no enum constant also becomes null.
 */
package com.valsafen.android.internal.verizonmedia.responses;

import com.valsafen.android.api.verizonmedia.reponses.VerizonMediaPreplayBaseResponse;
import com.valsafen.android.api.verizonmedia.reponses.VerizonMediaPreplayResponseType;

/**
 * The fields of every preplay answer (Gson).
 */
public class VerizonMediaPreplayBaseResponseImpl implements VerizonMediaPreplayBaseResponse {
    private VerizonMediaPreplayResponseType type;
    private String playURL;

    @Override public VerizonMediaPreplayResponseType getType() { return type; }
    @Override public String getPlayURL() { return playURL; }
}
