// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: the format support answers of a renderer.
package com.valsafen.exoplayer2;

public interface RendererCapabilities {
    int FORMAT_SUPPORT_MASK = com.google.android.exoplayer2.RendererCapabilities.FORMAT_SUPPORT_MASK;
    int FORMAT_HANDLED = com.google.android.exoplayer2.C.FORMAT_HANDLED;
    int FORMAT_EXCEEDS_CAPABILITIES = com.google.android.exoplayer2.C.FORMAT_EXCEEDS_CAPABILITIES;
    int FORMAT_UNSUPPORTED_DRM = com.google.android.exoplayer2.C.FORMAT_UNSUPPORTED_DRM;
    int FORMAT_UNSUPPORTED_SUBTYPE = com.google.android.exoplayer2.C.FORMAT_UNSUPPORTED_SUBTYPE;
    int FORMAT_UNSUPPORTED_TYPE = com.google.android.exoplayer2.C.FORMAT_UNSUPPORTED_TYPE;

    int supportsFormat(Format format) throws ExoPlaybackException;
}
