/*
 * Holds the player-wide default skip offset for Verizon Media ad breaks.
 */
package com.valsafen.android.api.verizonmedia;

/**
 * Player-wide settings of the Verizon Media integration.
 */
public class VerizonMediaConfiguration {
    private final double defaultSkipOffset;

    public VerizonMediaConfiguration(double defaultSkipOffset) {
        this.defaultSkipOffset = defaultSkipOffset;
    }

    /**
     * Seconds after which an ad break can be skipped when the ad break sets none; -1 for never.
     */
    public double getDefaultSkipOffset() {
        return defaultSkipOffset;
    }
}
