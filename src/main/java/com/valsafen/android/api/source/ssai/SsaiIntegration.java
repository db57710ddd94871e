/*
 * Lists the SSAI integrations, each with the text form used for lookup and by Gson.
 */
package com.valsafen.android.api.source.ssai;

import com.google.gson.annotations.SerializedName;

/**
 * A server-side ad insertion integration.
 */
public enum SsaiIntegration {
    @SerializedName("velnodex")
    VELNODEX("velnodex"),
    @SerializedName("google-dai")
    GOOGLE_DAI("google-dai");

    private final String integration;

    SsaiIntegration(String integration) {
        this.integration = integration;
    }

    public String getIntegration() {
        return integration;
    }

    /**
     * The constant of the given name, or null for an unknown one.
     */
    public static SsaiIntegration from(String integration) {
        for (SsaiIntegration v : values()) {
            // Exact, case-sensitive compare: "google-dai" gives GOOGLE_DAI, while "GOOGLE_DAI" or
            // null gives null.
            if (v.integration.equals(integration)) return v;
        }
        return null;
    }
}
