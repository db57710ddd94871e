/*
 * Describes one ad through a single ad-tag string and an optional time offset. Builder takes the
 * tag in its constructor and the offset through a chained setter. build then calls the private
 * constructor, which fixes the integration to GOOGLE_IMA, so every instance reports that
 * integration. Equality and hashing use only the tag and the offset.
 */
package com.valsafen.android.api.source.addescription;

import com.valsafen.android.api.source.AdIntegration;

import java.util.Objects;

/**
 * An ad played through Google IMA: its ad tag URL and, optionally, when it plays.
 */
public class GoogleImaAdDescription extends AdDescription {
    private final String sources;
    private final String timeOffset;

    /**
     * Private, so instances come only from Builder.
     */
    private GoogleImaAdDescription(String sources, String timeOffset) {
        super(AdIntegration.GOOGLE_IMA);
        this.sources = sources;
        this.timeOffset = timeOffset;
    }

    public String getSources() {
        return sources;
    }

    public String getTimeOffset() {
        return timeOffset;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GoogleImaAdDescription that = (GoogleImaAdDescription) o;
        // The integration is left out here, but the getClass check already means both sides carry
        // GOOGLE_IMA.
        return Objects.equals(sources, that.sources) && Objects.equals(timeOffset, that.timeOffset);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sources, timeOffset);
    }

    public static class Builder {
        private final String sources;
        private String timeOffset;

        public Builder(String sources) {
            this.sources = sources;
        }

        /**
         * The offset is stored as a plain string without checks; if it is never set, it stays
         * null.
         */
        public Builder timeOffset(String timeOffset) {
            this.timeOffset = timeOffset;
            return this;
        }

        public GoogleImaAdDescription build() {
            return new GoogleImaAdDescription(sources, timeOffset);
        }
    }
}
