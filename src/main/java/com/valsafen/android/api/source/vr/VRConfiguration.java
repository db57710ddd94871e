/*
 * Holds two flags for a source: whether 360 playback is on and whether it is stereo.
 */
package com.valsafen.android.api.source.vr;

/**
 * 360 settings of a source: whether it is 360 video and stereo.
 */
public class VRConfiguration {
    private final boolean enabled;
    private final boolean stereo;

    public VRConfiguration(boolean enabled, boolean stereo) {
        this.enabled = enabled;
        this.stereo = stereo;
    }
}
