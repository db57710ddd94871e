// Test double of the Moat SDK, which MoatAdTracker finds by reflection under its namespace ("tst" here).
package com.moat.analytics.mobile.tst;

public enum MoatAdEventType {
    AD_EVT_START, AD_EVT_FIRST_QUARTILE, AD_EVT_MID_POINT, AD_EVT_THIRD_QUARTILE, AD_EVT_COMPLETE, AD_EVT_PAUSED,
    AD_EVT_PLAYING, AD_EVT_STOPPED;

    public static MoatAdEventType fromString(String name) {
        // valueOf needs the exact constant name: any other name throws IllegalArgumentException,
        // and null throws NullPointerException.
        return valueOf(name);
    }
}
