package com.valsafen.android.api.source.analytics;

import com.google.gson.annotations.SerializedName;

/**
 * An analytics integration type.
 */
@SuppressWarnings("unused")
public enum AnalyticsIntegration {

    /**
     * The serialized name and the string passed to the constructor are the same, so Gson output
     * matches getAnalyticsIntegration.
     */
    @SerializedName("youbora")
    YOUBORA("youbora"),
    @SerializedName("moat")
    MOAT("moat"),
    @SerializedName("conviva")
    CONVIVA("conviva"),
    @SerializedName("agama")
    AGAMA("agama");

    /**
     * AnalyticsIntegration string representation.
     */
    private final String analyticsIntegration;

    AnalyticsIntegration(String analyticsIntegration) {
        this.analyticsIntegration = analyticsIntegration;
    }

    /**
     * Converts a string to an {@link AnalyticsIntegration} object.
     *
     * @param analyticsIntegration analyticsIntegration that needs to be used to retrieve {@link AnalyticsIntegration} enum value.
     * @return An {@link AnalyticsIntegration} that matches the provided string, or {@code null} if none matches.
     */
    public static AnalyticsIntegration from(String analyticsIntegration) {

        // The match is exact and case-sensitive, so "Agama" or " agama" finds nothing.
        for (AnalyticsIntegration analyticsIntegrationValue : values()) {

            if (analyticsIntegrationValue.analyticsIntegration.equals(analyticsIntegration)) {

                return analyticsIntegrationValue;
            }
        }

        // Unknown input and null input both return null here instead of throwing.
        return null;
    }

    /**
     * Retrieve {@link AnalyticsIntegration} object as string.
     */
    public String getAnalyticsIntegration() {
        return analyticsIntegration;
    }

}
