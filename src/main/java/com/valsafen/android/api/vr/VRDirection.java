/*
 * Holds a viewing direction as three fixed angles.
 */
package com.valsafen.android.api.vr;

/**
 * Viewing direction in degrees; serialised as the page's {pitch, roll, yaw} object.
 */
public class VRDirection {
    private final double pitch;
    private final double roll;
    private final double yaw;

    public VRDirection(double pitch, double roll, double yaw) {
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
    }
}
