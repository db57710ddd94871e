package com.valsafen.android.api.source.verizonmedia;

import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.internal.source.SourceIntegration;
import com.valsafen.android.internal.util.ReadOnlyMapString;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Description for a Verizon Media typed source.
 */
public class VerizonMediaSource extends TypedSource {
    private final String prefix;
    private final String[] assetIds;
    private final VerizonMediaExternalId externalId;
    /**
     * The map is kept as given, so a LinkedHashMap passed to the builder keeps its insertion
     * order.
     */
    private final Map<String, String> preplayParameters;
    private final Map<String, String> playbackUrlParameters;
    private final VerizonMediaAssetType assetType;
    private final boolean contentProtected;
    private final VerizonMediaPingConfiguration ping;
    /**
     * Fixed for this class; it takes part in equals and hashCode but cannot differ between two
     * instances.
     */
    private final SourceIntegration integration = SourceIntegration.VERIZONMEDIA;

    /**
     * Returns the configured asset ids, or null if not configured.
     */
    public String[] getAssetIds() {
        return assetIds;
    }

    /**
     * Returns the configured asset type.
     */
    public VerizonMediaAssetType getAssetType() {
        return assetType;
    }

    /**
     * Returns the configured external id, or null if not configured.
     */
    public VerizonMediaExternalId getExternalId() {
        return externalId;
    }

    /**
     * Get the request parameters.
     *
     * @return a read-only map of parameters
     * @deprecated in favour of {@link #getPreplayParameters()}
     */
    @Deprecated
    public ReadOnlyMapString getParameters() {
        // Throws nothing special on null, but it wraps whatever the preplay map holds, including a
        // null map.
        return new ReadOnlyMapString(preplayParameters);
    }

    /**
     * The current setting for the ping configuration.
     */
    public VerizonMediaPingConfiguration getPing() {
        return ping;
    }

    /**
     * Get the request parameters to be used for the playback URL.
     *
     * @return a read-only map of playback URL parameters
     */
    public Map<String, String> getPlaybackUrlParameters() {
        // Returns null when no map was set, not an empty map. The view is read-only, but it still
        // shows later changes to the caller's map.
        return playbackUrlParameters == null ? null : Collections.unmodifiableMap(playbackUrlParameters);
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Get the request parameters to be used for preplay.
     *
     * @return a read-only map of preplay parameters
     */
    public Map<String, String> getPreplayParameters() {
        // Returns null when nothing was set. The unmodifiable view still shows any later changes
        // to the map the caller passed in.
        return preplayParameters == null ? null : Collections.unmodifiableMap(preplayParameters);
    }

    public boolean isContentProtected() {
        return contentProtected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        VerizonMediaSource that = (VerizonMediaSource) o;
        // Map equality ignores insertion order, so two sources with the same preplay pairs in a
        // different order are equal.
        return contentProtected == that.contentProtected
                && integration == that.integration
                && Objects.equals(prefix, that.prefix)
                && Arrays.equals(assetIds, that.assetIds)
                && Objects.equals(externalId, that.externalId)
                && Objects.equals(preplayParameters, that.preplayParameters)
                && Objects.equals(playbackUrlParameters, that.playbackUrlParameters)
                && Objects.equals(ping, that.ping)
                && assetType == that.assetType;
    }

    @Override
    public int hashCode() {
        // assetIds is hashed separately below because Objects.hash would use the array's identity
        // hash and break agreement with equals.
        int result = Objects.hash(super.hashCode(), integration, prefix, externalId, preplayParameters, playbackUrlParameters, assetType, contentProtected, ping);
        result = 31 * result + Arrays.hashCode(assetIds);
        return result;
    }

    private VerizonMediaSource(String prefix, String[] assetIds, VerizonMediaExternalId externalId, Map<String, String> orderedPreplayParameterPairs, Map<String, String> playbackUrlParameters, VerizonMediaAssetType assetType, boolean contentProtected, VerizonMediaPingConfiguration ping) {
        // The inherited src is always empty; the stream is described by prefix, asset ids or
        // external id instead.
        super("", null, null, null, false, true, null, null, null, null, null);
        this.prefix = prefix;
        this.assetIds = assetIds;
        this.externalId = externalId;
        this.preplayParameters = orderedPreplayParameterPairs;
        this.playbackUrlParameters = playbackUrlParameters;
        this.assetType = assetType;
        this.contentProtected = contentProtected;
        this.ping = ping;
    }

    /**
     * {@link VerizonMediaSource} builder static inner class.
     */
    public static class Builder {

        private String prefix;
        private String[] assetIds;
        private VerizonMediaExternalId externalId;
        private Map<String, String> preplayParameters;
        private Map<String, String> playbackUrlParameters;
        private VerizonMediaAssetType assetType = VerizonMediaAssetType.ASSET;
        private boolean contentProtected = false;
        /**
         * Each builder gets its own default ping with every option off and linear ad data null.
         */
        private VerizonMediaPingConfiguration ping = new VerizonMediaPingConfiguration.Builder().build();

        /**
         * The no-argument constructor is private, so every public Builder starts from either asset
         * ids or an external id.
         */
        private Builder() {}

        /**
         * Instantiates a new Builder with a given asset ID.
         *
         * @param assetId the asset ID
         */
        public Builder(String assetId) {
            // A single asset id becomes a one-element array.
            this(new String[]{assetId});
        }

        /**
         * Instantiates a new Builder with a given array of asset IDs.
         *
         * @param assetIds the asset IDs
         */
        public Builder(String[] assetIds) {
            this.assetIds = assetIds;
        }

        /**
         * Instantiates a new Builder with a given external id.
         *
         * @param externalId external id
         */
        public Builder(VerizonMediaExternalId externalId) {
            // Leaves assetIds null. Asset ids and an external id are never both set through the
            // constructors.
            this.externalId = externalId;
        }

        /**
         * Sets the {@code assetType} and returns a reference to this Builder enabling method chaining.
         *
         * @param assetType the {@code assetType} to set
         * @return a reference to this Builder
         */
        public VerizonMediaSource.Builder assetType(VerizonMediaAssetType assetType) {
            this.assetType = assetType;
            return this;
        }

        /**
         * Returns a {@code VerizonMediaSource} built from the parameters previously
         * set.
         *
         * @return a {@code VerizonMediaSource} built with parameters of this
         * {@code VerizonMediaSource.Builder}
         */
        public VerizonMediaSource build() {
            return new VerizonMediaSource(
                    prefix,
                    assetIds,
                    externalId,
                    preplayParameters,
                    playbackUrlParameters,
                    assetType,
                    contentProtected,
                    ping
            );
        }

        /**
         * Sets the {@code protected} and returns a reference to this Builder
         * enabling method chaining.
         *
         * @param contentProtected the {@code protected} to set
         * @return a reference to this Builder
         */
        public VerizonMediaSource.Builder contentProtected(boolean contentProtected) {
            this.contentProtected = contentProtected;
            return this;
        }

        /**
         * Sets the {@code orderedPreplayParameterPairs} and returns a reference
         * to this Builder enabling method chaining.
         *
         * @param orderedParameterPairs the {@code orderedPreplayParameterPairs} to
         *                              set
         * @return a reference to this Builder
         */
        public VerizonMediaSource.Builder orderedParameters(LinkedHashMap<String, String> orderedParameterPairs) {
            // Takes a LinkedHashMap so the caller's insertion order is kept. It writes the same
            // field as preplayParameters and parameters, so the last call wins.
            this.preplayParameters = orderedParameterPairs;
            return this;
        }

        /**
         * Sets the {@code orderedPreplayParameterPairs} and returns a reference
         * to this Builder enabling method chaining.
         *
         * @param parameters the {@code orderedPreplayParameterPairs} to set
         * @return a reference to this Builder
         * @deprecated in favour of {@link #preplayParameters(Map)}
         */
        @Deprecated
        public VerizonMediaSource.Builder parameters(Map<String, String> parameters) {
            // Writes the same field as preplayParameters and orderedParameters, so whichever is
            // called last takes effect.
            this.preplayParameters = parameters;
            return this;
        }

        /**
         * The ping configuration to use for this source.
         *
         * @param ping the configuration for ping
         * @return a reference to this Builder
         */
        public VerizonMediaSource.Builder ping(VerizonMediaPingConfiguration ping) {
            // A null value replaces the default configuration, and getPing will then return null.
            this.ping = ping;
            return this;
        }

        /**
         * Sets the {@link #getPlaybackUrlParameters() playbackUrlParameters} to attach to the request
         * when creating the playback url.
         *
         * @param playbackUrlParameters the playback URL parameters
         * @return a reference to this Builder
         */
        public VerizonMediaSource.Builder playbackUrlParameters(Map<String, String> playbackUrlParameters) {
            this.playbackUrlParameters = playbackUrlParameters;
            return this;
        }

        /**
         * Sets the {@code prefix} and returns a reference to this Builder
         * enabling method chaining.
         *
         * @param prefix the {@code prefix} to set
         * @return a reference to this Builder
         */
        public VerizonMediaSource.Builder prefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        /**
         * Sets the {@link #getPreplayParameters() orderedPreplayParameterPairs} and returns a
         * reference to this Builder enabling method chaining.
         *
         * @param preplayParameters the {@code orderedPreplayParameterPairs} to set
         * @return a reference to this Builder
         */
        public VerizonMediaSource.Builder preplayParameters(Map<String, String> preplayParameters) {
            // The same field is written by orderedParameters and parameters, so the last of these
            // calls decides the value.
            this.preplayParameters = preplayParameters;
            return this;
        }
    }
}
