/*
 * Describes the shared part of a preplay answer.
 */
package com.valsafen.android.api.verizonmedia.reponses;

/**
 * The preplay answer for a Verizon Media source: its type and the URL to play.
 */
public interface VerizonMediaPreplayBaseResponse {
    VerizonMediaPreplayResponseType getType();

    String getPlayURL();
}
