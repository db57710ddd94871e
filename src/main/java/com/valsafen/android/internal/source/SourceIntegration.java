/*
 * Lists the integration kinds a typed source can name, with one string id each for JSON and for
 * lookup.
 */
package com.valsafen.android.internal.source;

import com.google.gson.annotations.SerializedName;

/**
 * The "integration" tag of a typed source.
 */
public enum SourceIntegration {
    /**
     * Each serialized name equals the constant's id, so Gson and from() read the same strings.
     */
    @SerializedName("none") NONE("none"),
    @SerializedName("verizon-media") VERIZONMEDIA("verizon-media"),
    @SerializedName("mediatailor") MEDIATAILOR("mediatailor");

    private final String id;

    SourceIntegration(String id) {
        this.id = id;
    }

    /**
     * The match is exact and case-sensitive. A null or unknown id returns null.
     */
    public static SourceIntegration from(String id) {
        for (SourceIntegration integration : values()) {
            if (integration.id.equals(id)) {
                return integration;
            }
        }
        return null;
    }
}
