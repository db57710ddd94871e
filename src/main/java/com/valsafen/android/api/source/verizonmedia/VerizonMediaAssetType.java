/*
 * Lists the asset id kinds of a Verizon Media source, each with the text form used for lookup and
 * by Gson.
 */
package com.valsafen.android.api.source.verizonmedia;

import com.google.gson.annotations.SerializedName;

/**
 * What the asset ids of a Verizon Media source name.
 */
public enum VerizonMediaAssetType {
    @SerializedName("asset")
    ASSET("asset"),
    @SerializedName("channel")
    CHANNEL("channel"),
    @SerializedName("event")
    EVENT("event");

    private final String assetType;

    VerizonMediaAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getAssetType() {
        return assetType;
    }

    /**
     * The constant of the given name, or null for an unknown one.
     */
    public static VerizonMediaAssetType from(String assetType) {
        for (VerizonMediaAssetType v : values()) {
            // Case-sensitive: "channel" gives CHANNEL, while "Channel", an unknown value or null
            // gives null.
            if (v.assetType.equals(assetType)) return v;
        }
        return null;
    }
}
