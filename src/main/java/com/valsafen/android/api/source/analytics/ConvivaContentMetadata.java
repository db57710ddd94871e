/*
 * Carries content metadata for the Conviva integration as an immutable value built through the
 * nested Builder. The Builder starts from the asset name; every other value is optional and falls
 * back to Java's defaults (false, 0 or null) when its setter is never called. build() passes the
 * current values to the private constructor, and equals and hashCode use all nine fields, with the
 * custom map compared through its ReadOnlyMapString wrapper.
 */
package com.valsafen.android.api.source.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsafen.android.internal.util.ReadOnlyMapString;

import java.util.Map;
import java.util.Objects;

public class ConvivaContentMetadata {

    private final String assetName;
    private final boolean live;
    private final int defaultBitrateKbps;
    private final String defaultResource;
    private final int duration;
    private final int encodedFrameRate;
    private final String applicationName;
    private final String viewerId;
    /**
     * Set only through Builder.custom, which wraps the caller's map; it stays null when custom()
     * is never called.
     */
    private final ReadOnlyMapString custom;

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConvivaContentMetadata that = (ConvivaContentMetadata) o;
        // Primitive fields are compared with == first, then the object fields with Objects.equals,
        // which treats two nulls as equal; custom is compared through ReadOnlyMapString's own
        // equals.
        return live == that.live &&
                defaultBitrateKbps == that.defaultBitrateKbps &&
                duration == that.duration &&
                encodedFrameRate == that.encodedFrameRate &&
                Objects.equals(assetName, that.assetName) &&
                Objects.equals(defaultResource, that.defaultResource) &&
                Objects.equals(applicationName, that.applicationName) &&
                Objects.equals(viewerId, that.viewerId) &&
                Objects.equals(custom, that.custom);
    }

    @NonNull
    public String getApplicationName() {
        return applicationName;
    }

    @NonNull
    public String getAssetName() {
        return assetName;
    }

    @Nullable
    public ReadOnlyMapString getCustom() {
        return custom;
    }

    public int getDefaultBitrateKbps() {
        return defaultBitrateKbps;
    }

    @Nullable
    public String getDefaultResource() {
        return defaultResource;
    }

    public int getDuration() {
        return duration;
    }

    public int getEncodedFrameRate() {
        return encodedFrameRate;
    }

    @NonNull
    public String getViewerId() {
        return viewerId;
    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals, boxing the primitives, so equal metadata yields
        // equal hash codes.
        return Objects.hash(assetName, live, defaultBitrateKbps, defaultResource, duration, encodedFrameRate, applicationName, viewerId, custom);
    }

    public boolean isLive() {
        return live;
    }

    /**
     * Reached only through Builder.build(); values are stored as passed, without checks.
     */
    private ConvivaContentMetadata(@NonNull String assetName,
                                   boolean live,
                                   int defaultBitrateKbps,
                                   @Nullable String defaultResource,
                                   int duration,
                                   int encodedFrameRate,
                                   @NonNull String applicationName,
                                   @NonNull String viewerId,
                                   @Nullable ReadOnlyMapString custom) {
        this.assetName = assetName;
        this.live = live;
        this.defaultBitrateKbps = defaultBitrateKbps;
        this.defaultResource = defaultResource;
        this.duration = duration;
        this.encodedFrameRate = encodedFrameRate;
        this.applicationName = applicationName;
        this.viewerId = viewerId;
        this.custom = custom;
    }

    public static class Builder {
        /**
         * Only assetName is set by the constructor; live stays false, the three ints stay 0, and
         * the other strings and custom stay null until their setters run. For example, new
         * Builder("a").build() has duration 0, applicationName null and viewerId null.
         */
        private String assetName;
        private boolean live;
        private int defaultBitrateKbps;
        private String defaultResource;
        private int duration;
        private int encodedFrameRate;
        private String applicationName;
        private String viewerId;
        private ReadOnlyMapString custom;

        public Builder(@NonNull String assetName) {
            this.assetName = assetName;
        }

        @NonNull
        public Builder applicationName(@NonNull String applicationName) {
            this.applicationName = applicationName;
            return this;
        }

        @NonNull
        public ConvivaContentMetadata build() {
            // Passes the current values, so a Builder can be reused; a later setter call does not
            // change metadata that was already built.
            return new ConvivaContentMetadata(assetName, live, defaultBitrateKbps, defaultResource, duration, encodedFrameRate, applicationName, viewerId, custom);
        }

        @NonNull
        public Builder custom(@NonNull Map<String, String> custom) {
            // The wrapper is created at call time; calling custom twice replaces the first wrapper
            // entirely rather than merging the two maps.
            this.custom = new ReadOnlyMapString(custom);
            return this;
        }

        @NonNull
        public Builder defaultBitrateKbps(int defaultBitrateKbps) {
            this.defaultBitrateKbps = defaultBitrateKbps;
            return this;
        }

        @NonNull
        public Builder defaultResource(@NonNull String defaultResource) {
            this.defaultResource = defaultResource;
            return this;
        }

        @NonNull
        public Builder duration(int duration) {
            // Stored unchanged; no unit conversion or range check is applied.
            this.duration = duration;
            return this;
        }

        /**
         * The transcode video frame rate, expressed as frames per second.
         */
        @NonNull
        public Builder encodedFrameRate(int encodedFrameRate) {
            this.encodedFrameRate = encodedFrameRate;
            return this;
        }

        @NonNull
        public Builder live(boolean live) {
            this.live = live;
            return this;
        }

        /**
         * ID of the viewer.
         */
        @NonNull
        public Builder viewerId(@NonNull String viewerId) {
            this.viewerId = viewerId;
            return this;
        }
    }
}
