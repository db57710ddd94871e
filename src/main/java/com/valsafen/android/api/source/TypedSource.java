/*
 * Holds one stream in final fields: URL, format, DRM, bitrate, two HLS flags, SSAI, loader
 * options, asset server and HLS settings. Builder sets only src, type and drm, leaving the rest
 * null or false. replaceSource carries every setting over to a new src. equals and hashCode use
 * all eleven fields, so two sources that differ only in one optional field are not equal.
 */
package com.valsafen.android.api.source;

import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.api.source.hls.HlsPlaybackConfiguration;
import com.valsafen.android.api.source.ssai.SsaiDescription;

import java.util.Objects;

/**
 * One stream of a source: its URL, format, DRM and SSAI settings.
 */
public class TypedSource {
    private final String src;
    private final DRMConfiguration drm;
    private final SourceType type;
    /**
     * Boxed so it can hold null; Builder always leaves it null, unlike the two primitive HLS
     * flags, which default to false.
     */
    private final Double bitrate;
    private final boolean useNativeHlsIfAvailable;
    private final boolean useNativeHlsParser;
    private final SsaiDescription ssai;
    /**
     * Boxed, like useHeadRequest, so that null stands apart from false; Builder leaves it null.
     */
    private final Boolean useCustomLoader;
    private final String assetServer;
    private final Boolean useHeadRequest;
    private final HlsPlaybackConfiguration hlsConfiguration;

    protected TypedSource(String src, DRMConfiguration drm, SourceType type, Double bitrate, boolean useNativeHlsIfAvailable,
                          boolean useNativeHlsParser, SsaiDescription ssai, Boolean useCustomLoader, String assetServer,
                          Boolean useHeadRequest, HlsPlaybackConfiguration hlsConfiguration) {
        this.src = src;
        this.drm = drm;
        this.type = type;
        this.bitrate = bitrate;
        this.useNativeHlsIfAvailable = useNativeHlsIfAvailable;
        this.useNativeHlsParser = useNativeHlsParser;
        this.ssai = ssai;
        this.useCustomLoader = useCustomLoader;
        this.assetServer = assetServer;
        this.useHeadRequest = useHeadRequest;
        this.hlsConfiguration = hlsConfiguration;
    }

    public String getSrc() {
        return src;
    }

    public DRMConfiguration getDrm() {
        return drm;
    }

    public SourceType getType() {
        return type;
    }

    public SsaiDescription getSsai() {
        return ssai;
    }

    /**
     * A plain TypedSource with the settings of the given one and another src.
     */
    public static TypedSource replaceSource(TypedSource t, String src) {
        // Passes the fields of t unchanged, so the copy shares the same drm, ssai and
        // hlsConfiguration objects.
        return new TypedSource(src, t.drm, t.type, t.bitrate, t.useNativeHlsIfAvailable, t.useNativeHlsParser, t.ssai,
                t.useCustomLoader, t.assetServer, t.useHeadRequest, t.hlsConfiguration);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TypedSource that = (TypedSource) o;
        // The primitive booleans and the enum type are compared with ==; every other field goes
        // through Objects.equals, which counts two nulls as equal.
        return useNativeHlsIfAvailable == that.useNativeHlsIfAvailable && useNativeHlsParser == that.useNativeHlsParser
                && Objects.equals(src, that.src) && Objects.equals(drm, that.drm) && type == that.type
                && Objects.equals(bitrate, that.bitrate) && Objects.equals(ssai, that.ssai)
                && Objects.equals(useCustomLoader, that.useCustomLoader) && Objects.equals(assetServer, that.assetServer)
                && Objects.equals(useHeadRequest, that.useHeadRequest) && Objects.equals(hlsConfiguration, that.hlsConfiguration);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares; Objects.hash boxes the two booleans.
        return Objects.hash(src, drm, type, bitrate, useNativeHlsIfAvailable, useNativeHlsParser, ssai, useCustomLoader,
                assetServer, useHeadRequest, hlsConfiguration);
    }

    /**
     * Fills src, type and drm. build passes null for bitrate, ssai, useCustomLoader, assetServer,
     * useHeadRequest and hlsConfiguration, and false for both HLS flags.
     */
    public static class Builder {
        private final String src;
        private SourceType type;
        private DRMConfiguration drm;

        public Builder(String src) {
            this.src = src;
        }

        /**
         * Calling it again overwrites the earlier value; if it is never called, the built source
         * has a null type.
         */
        public Builder type(SourceType type) {
            this.type = type;
            return this;
        }

        public Builder drm(DRMConfiguration drm) {
            this.drm = drm;
            return this;
        }

        public TypedSource build() {
            return new TypedSource(src, drm, type, null, false, false, null, null, null, null, null);
        }
    }
}
