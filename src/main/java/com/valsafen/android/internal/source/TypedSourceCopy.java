/*
 * Passes TypedSource's full constructor on to subclasses and offers a static helper that swaps the
 * manifest of a typed source.
 */
package com.valsafen.android.internal.source;

import com.valsafen.android.api.source.SourceType;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.api.source.hls.HlsPlaybackConfiguration;
import com.valsafen.android.api.source.ssai.SsaiDescription;

public class TypedSourceCopy extends TypedSource {

    protected TypedSourceCopy(
            String src,
            DRMConfiguration drm,
            SourceType type,
            Double bitrate,
            boolean useNativeHlsIfAvailable,
            boolean useNativeHlsParser,
            SsaiDescription ssai,
            Boolean useCustomLoader,
            String assetServer,
            Boolean useHeadRequest,
            HlsPlaybackConfiguration hlsConfiguration) {
        super(src, drm, type, bitrate, useNativeHlsIfAvailable, useNativeHlsParser, ssai, useCustomLoader, assetServer, useHeadRequest, hlsConfiguration);
    }

    /**
     * Delegates to TypedSource.replaceSource, passing the manifest string as the new source for
     * the given typed source.
     */
    public static TypedSource createCopyWithOtherSource(TypedSource typedSource, String manifest) {
        return TypedSource.replaceSource(typedSource, manifest);
    }
}
