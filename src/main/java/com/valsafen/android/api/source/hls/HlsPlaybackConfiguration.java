/*
 * Carries a single discontinuity alignment value as a boxed Double, so it may also be null.
 */
package com.valsafen.android.api.source.hls;

/**
 * HLS playback settings of a typed source.
 */
public class HlsPlaybackConfiguration {
    private final Double discontinuityAlignment;

    public HlsPlaybackConfiguration(Double discontinuityAlignment) {
        this.discontinuityAlignment = discontinuityAlignment;
    }
}
