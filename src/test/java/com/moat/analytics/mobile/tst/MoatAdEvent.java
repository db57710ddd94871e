// Test double of the Moat SDK, which MoatAdTracker finds by reflection under its namespace ("tst" here).
package com.moat.analytics.mobile.tst;

public class MoatAdEvent {
    /**
     * These fields are package-private, and VideoTracker.dispatchEvent reads both to log an entry
     * such as AD_EVT_START@0.
     */
    final MoatAdEventType type;
    final Integer time;

    public MoatAdEvent(MoatAdEventType type, Integer time) {
        this.type = type;
        this.time = time;
    }
}
