/*
 * Lists the preplay answer kinds, with the JSON names Gson uses.
 */
package com.valsafen.android.api.verizonmedia.reponses;

import com.google.gson.annotations.SerializedName;

/**
 * Whether a preplay answer is for a video on demand or a live stream.
 */
public enum VerizonMediaPreplayResponseType {
    @SerializedName("vod")
    VOD,
    @SerializedName("live")
    LIVE;

    /**
     * The type of the given name ("vod" or "live"), or null for another.
     */
    public static VerizonMediaPreplayResponseType from(String type) {
        for (VerizonMediaPreplayResponseType t : values()) {
            // Compares with the constant name ignoring case, so "VOD" and "vod" both match; null
            // matches nothing.
            if (t.name().equalsIgnoreCase(type)) return t;
        }
        return null;
    }
}
