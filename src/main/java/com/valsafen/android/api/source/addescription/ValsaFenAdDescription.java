/*
 * Describes a standard ValsaFen ad, tagged AdIntegration.STANDARD. It holds a required sources
 * string and optional skip and time offsets, all set once and read through getters. Callers pass
 * sources to Builder, optionally set the offsets, and call build(), which forwards to the
 * deprecated three-argument constructor. The other deprecated constructor and the deprecated
 * static factories are shortcuts over the same path.
 */
package com.valsafen.android.api.source.addescription;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsafen.android.api.source.AdIntegration;

public class ValsaFenAdDescription extends AdDescription {

    @NonNull
    private final String sources;
    @Nullable
    private final String skipOffset;
    @Nullable
    private final String timeOffset;

    @Deprecated
    public ValsaFenAdDescription(@NonNull String sources, @Nullable String skipOffset, @Nullable String timeOffset) {
        // Fixes the integration type, so every instance reports STANDARD.
        super(AdIntegration.STANDARD);
        this.sources = sources;
        this.skipOffset = skipOffset;
        this.timeOffset = timeOffset;
    }

    @Deprecated
    public ValsaFenAdDescription(@NonNull String sources) {
        // Leaves both offsets null.
        this(sources, null, null);
    }

    public static class Builder {

        @NonNull
        private String sources;
        @Nullable
        private String skipOffset;
        @Nullable
        private String timeOffset;

        /**
         * sources is the only value the constructor takes. Both offsets stay null unless set.
         */
        public Builder(@NonNull String sources) {
            this.sources = sources;
        }

        @Deprecated
        public static Builder adDescription(@NonNull String sources) {
            return new Builder(sources);
        }

        @Deprecated
        public static Builder adDescription() {
            // Starts with null sources, which stays null at build() unless source() is called.
            return new Builder(null);
        }

        @Deprecated
        public Builder source(@NonNull String sources) {
            this.sources = sources;
            return this;
        }

        public Builder skipOffset(@Nullable String skipOffset) {
            this.skipOffset = skipOffset;
            return this;
        }

        public Builder timeOffset(@Nullable String timeOffset) {
            this.timeOffset = timeOffset;
            return this;
        }

        public ValsaFenAdDescription build() {
            // No checks run here; values go to the constructor exactly as set.
            return new ValsaFenAdDescription(sources, skipOffset, timeOffset);
        }
    }

    @Nullable
    public String getSkipOffset() {
        return skipOffset;
    }

    @Nullable
    public String getTimeOffset() {
        return timeOffset;
    }

    @NonNull
    public String getSources() {
        return sources;
    }

}
