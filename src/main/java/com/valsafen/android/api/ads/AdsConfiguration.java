/*
 * Holds the ad settings for the player: whether a countdown is shown, the preload type and an
 * optional Google IMA configuration. Values are fixed at construction and read through getters.
 * Callers set them on a Builder and call build(). Builder fields start at defaults, so any value
 * not set keeps its default.
 */
package com.valsafen.android.api.ads;

import androidx.annotation.Nullable;

/**
 * Ads configuration object for ValsaFen.
 *
 * Use {@link Builder} to create the configuration object.
 */
public class AdsConfiguration {
    private boolean showCountdown;
    @Nullable
    private AdPreloadType preload;
    private GoogleImaConfiguration googleIma;

    private AdsConfiguration(boolean showCountdown, @Nullable AdPreloadType preload, @Nullable GoogleImaConfiguration googleIma) {
        this.showCountdown = showCountdown;
        this.preload = preload;
        this.googleIma = googleIma;
    }

    public static class Builder {
        /**
         * Defaults used when the caller never sets a value: countdown on, preload
         * MIDROLL_AND_POSTROLL, no IMA configuration.
         */
        private boolean showCountdown = true;
        private AdPreloadType preload = AdPreloadType.MIDROLL_AND_POSTROLL;
        private GoogleImaConfiguration googleIma = null;

        public Builder showCountdown(boolean showCountdown) {
            this.showCountdown = showCountdown;
            return this;
        }

        public Builder preload(@Nullable AdPreloadType preload) {
            // A null preload is ignored, so the previous value is kept (the default unless set
            // earlier).
            if (preload != null) {
                this.preload = preload;
            }
            return this;
        }

        public Builder googleIma(GoogleImaConfiguration googleIma) {
            this.googleIma = googleIma;
            return this;
        }

        @Deprecated
        public Builder googleImaConfiguration(@Nullable GoogleImaConfiguration googleImaConfiguration) {
            // Writes the same field as googleIma(), so whichever of the two is called last wins.
            this.googleIma = googleImaConfiguration;
            return this;
        }

        public AdsConfiguration build() {
            return new AdsConfiguration(showCountdown, preload, googleIma);
        }
    }

    public boolean isShowCountdown() {
        return showCountdown;
    }

    /**
     * Returns the preload type, not a boolean, despite the "is" prefix.
     */
    public AdPreloadType isPreload() {
        return preload;
    }

    @Nullable
    public GoogleImaConfiguration googleIma() {
        return googleIma;
    }

    @Nullable
    @Deprecated
    public GoogleImaConfiguration googleImaConfiguration() {
        return googleIma;
    }
}
