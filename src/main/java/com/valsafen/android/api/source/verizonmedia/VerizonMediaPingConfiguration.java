package com.valsafen.android.api.source.verizonmedia;

import java.util.Objects;

/**
 * Configuration for the Verizon Media ping service.
 */
public class VerizonMediaPingConfiguration {
    private final boolean adImpressions;
    private final boolean freeWheelVideoViews;
    /**
     * Boxed on purpose so that "never set" (null) can be told apart from an explicit false.
     */
    private final Boolean linearAdData;

    public boolean isAdImpressionsEnabled() {
        return adImpressions;
    }

    public boolean isFreeWheelVideoViewsEnabled() {
        return freeWheelVideoViews;
    }

    /**
     * Returns the current setting for linear ad data, or null if nothing was set.
     */
    public Boolean isLinearAdDataEnabled() {
        return linearAdData;
    }

    private VerizonMediaPingConfiguration(boolean adImpressions, boolean freeWheelVideoViews, Boolean linearAdData) {
        this.adImpressions = adImpressions;
        this.freeWheelVideoViews = freeWheelVideoViews;
        this.linearAdData = linearAdData;
    }

    /**
     * Builder class can be used to build a custom VerizonMediaPingConfiguration.
     */
    public static class Builder {

        private boolean adImpressions = false;
        private boolean freeWheelVideoViews = false;
        /**
         * Stays null unless linearAdData is called, and the getter passes that null through to
         * callers.
         */
        private Boolean linearAdData = null;

        /**
         * Enable ping of ad impressions.
         *
         * @param adImpressions either enable (true) or disable (false)
         * @return the builder
         */
        public Builder adImpressions(boolean adImpressions) {
            this.adImpressions = adImpressions;
            return this;
        }

        /**
         * Build a new Ping configuration.
         *
         * @return a new Ping configuration.
         */
        public VerizonMediaPingConfiguration build() {
            return new VerizonMediaPingConfiguration(
                    adImpressions,
                    freeWheelVideoViews,
                    linearAdData
            );
        }

        /**
         * Enable ping of FreeWheel video views
         *
         * @param freeWheelVideoViews either enable (true) or disable (false)
         * @return the builder
         */
        public Builder freeWheelVideoViews(boolean freeWheelVideoViews) {
            this.freeWheelVideoViews = freeWheelVideoViews;
            return this;
        }

        /**
         * Enable ping of linear ad data.
         */
        public Builder linearAdData(boolean enabled) {
            // After one call it can never go back to null, only to true or false.
            this.linearAdData = enabled;
            return this;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VerizonMediaPingConfiguration that = (VerizonMediaPingConfiguration) o;
        return adImpressions == that.adImpressions &&
                freeWheelVideoViews == that.freeWheelVideoViews &&
                Objects.equals(linearAdData, that.linearAdData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(adImpressions, freeWheelVideoViews, linearAdData);
    }
}
