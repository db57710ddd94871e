// Test double of the Moat SDK, which MoatAdTracker finds by reflection under its namespace ("tst" here).
package com.moat.analytics.mobile.tst;

public class MoatFactory {
    public static MoatFactory create() {
        return new MoatFactory();
    }

    public VideoTracker createCustomTracker(ReactiveVideoTrackerPlugin plugin) {
        // The plugin is ignored and each call returns a new tracker, but all trackers log to the
        // same static EVENTS list.
        return new VideoTracker();
    }
}
