/*
 * Holds per-source settings for the Agama analytics integration as an immutable value filled in
 * through the nested Builder. The Builder takes the asset ID and stream type up front, collects
 * the optional strings and service name through chained setters, and build() copies its current
 * values into the private constructor. Every instance reports AGAMA as its integration, and equals
 * and hashCode cover the same eight fields, so two configurations built from the same values
 * compare equal and hash alike.
 */
package com.valsafen.android.api.source.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsafen.android.api.source.ssai.StreamType;

import java.util.Objects;

/**
 * Source-specific Agama Analytics configuration.
 */
public class AgamaSourceConfiguration implements AnalyticsDescription {

    /**
     * Set by the initializer for every instance and never reassigned, so getIntegration always
     * reports AGAMA.
     */
    @SuppressWarnings("unused")
    private final AnalyticsIntegration integration = AnalyticsIntegration.AGAMA;

    /**
     * The Content/Program ID
     */
    private final String asset;
    /**
     * Stream type. Optional.
     * cf. {@link StreamType} for further details.
     */
    private final StreamType streamType;
    /**
     * Optional. A hostname.
     */
    private final String cdn;
    /**
     * Optional.
     */
    private final String contentTitle;
    /**
     * Optional.
     * Syntax: category1/category2/category3
     */
    private final String contentType;
    /**
     * Optional.
     */
    private final String contentDescription;
    /**
     * The service name. Optional.
     */
    private final AgamaServiceName serviceName;

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // getClass is used rather than instanceof, so an instance of a subclass never equals an
        // AgamaSourceConfiguration, even with identical field values.
        if (o == null || getClass() != o.getClass()) return false;
        AgamaSourceConfiguration that = (AgamaSourceConfiguration) o;
        // integration is the same constant on both sides, so the result turns on the seven other
        // fields; Objects.equals treats two nulls as equal, so two configurations that both leave
        // cdn unset still match.
        return integration == that.integration &&
                Objects.equals(asset, that.asset) &&
                Objects.equals(streamType, that.streamType) &&
                Objects.equals(cdn, that.cdn) &&
                Objects.equals(contentTitle, that.contentTitle) &&
                Objects.equals(contentType, that.contentType) &&
                Objects.equals(contentDescription, that.contentDescription) &&
                Objects.equals(serviceName, that.serviceName);
    }

    @NonNull
    public String getAsset() {
        return asset;
    }

    @Nullable
    public String getCdn() {
        return cdn;
    }

    @Nullable
    public String getContentDescription() {
        return contentDescription;
    }

    @Nullable
    public String getContentTitle() {
        return contentTitle;
    }

    @Nullable
    public String getContentType() {
        return contentType;
    }

    @Override
    @NonNull
    public AnalyticsIntegration getIntegration() {
        return integration;
    }

    @Nullable
    public AgamaServiceName getServiceName() {
        return serviceName;
    }

    @Nullable
    public StreamType getStreamType() {
        return streamType;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal configurations give equal
        // hash codes; Objects.hash maps a null field to 0 rather than throwing.
        return Objects.hash(integration, asset, streamType, cdn, contentTitle, contentType, contentDescription, serviceName);
    }

    /**
     * Constructs a source-specific configuration for Agama.
     *
     * @param asset              The Content/Program ID, cf. {@link Builder#Builder(String, StreamType)}.
     * @param streamType         cf. {@link Builder#Builder(String, StreamType)}.
     * @param cdn                (optional) cf. {@link Builder#cdn(String)}.
     * @param contentTitle       (optional) cf. {@link Builder#contentTitle(String)}.
     * @param contentType        (optional) cf. {@link Builder#contentType(String)}.
     * @param contentDescription (optional) cf. {@link Builder#contentDescription(String)}.
     * @param serviceName        (optional) cf. {@link Builder#serviceName(AgamaServiceName)}.
     */
    private AgamaSourceConfiguration(@NonNull String asset,
                                     @Nullable StreamType streamType,
                                     @Nullable String cdn,
                                     @Nullable String contentTitle,
                                     @Nullable String contentType,
                                     @Nullable String contentDescription,
                                     @Nullable AgamaServiceName serviceName) {
        // Values are stored as passed, with no checks or defaults, so any optional value the
        // Builder never received stays null.
        this.asset = asset;
        this.streamType = streamType;
        this.cdn = cdn;
        this.contentTitle = contentTitle;
        this.contentType = contentType;
        this.contentDescription = contentDescription;
        this.serviceName = serviceName;
    }

    /**
     * A builder for the source specific configuration.
     */
    public static class Builder {

        /**
         * asset and streamType are final and set only by the constructor, so they cannot change
         * once the Builder exists; the five optional fields start as null.
         */
        private final String asset;
        private final StreamType streamType;
        private @Nullable String cdn;
        private @Nullable String contentTitle;
        private @Nullable String contentType;
        private @Nullable String contentDescription;
        private @Nullable AgamaServiceName serviceName;

        /**
         * A source specific configuration.
         *
         * @param asset      The Content/Program ID.
         * @param streamType Stream type. c.f. {@link StreamType}.
         */
        public Builder(@NonNull String asset, @Nullable StreamType streamType) {
            this.asset = asset;
            this.streamType = streamType;
        }

        @Deprecated
        @SuppressWarnings("unused")
        public static Builder agamaSourceConfiguration(@NonNull String asset, @Nullable StreamType streamType) {
            // Delegates to the two-argument constructor, so the result is the same as calling new
            // Builder(asset, streamType).
            return new Builder(asset, streamType);
        }

        @NonNull
        public AgamaSourceConfiguration build() {
            // Copies the Builder's current values, so build() can be called again after more
            // setter calls to get a second, independent configuration; earlier results keep their
            // values because their fields are final.
            return new AgamaSourceConfiguration(asset, streamType, cdn, contentTitle, contentType, contentDescription, serviceName);
        }

        /**
         * Optional CDN hostname.
         */
        @NonNull
        public Builder cdn(@NonNull String cdn) {
            // Each setter overwrites any earlier value and returns this for chaining; calling cdn
            // twice keeps only the second hostname.
            this.cdn = cdn;
            return this;
        }

        /**
         * Optional.
         */
        @NonNull
        public Builder contentDescription(@NonNull String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        /**
         * Optional.
         */
        @NonNull
        public Builder contentTitle(@NonNull String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        /**
         * Optional between 1 and 3 categories.
         */
        @NonNull
        public Builder contentType(@NonNull String contentType) {
            // The string is stored verbatim; the one-to-three category limit is neither checked
            // nor split, so "sports/football" is kept as a single string.
            this.contentType = contentType;
            return this;
        }

        /**
         * Optional, at a source-by-source basis.
         */
        @NonNull
        public Builder serviceName(@NonNull AgamaServiceName serviceName) {
            // The last service name passed before build() is the one the configuration receives.
            this.serviceName = serviceName;
            return this;
        }
    }
}
