// Test double of the Moat SDK, which MoatAdTracker finds by reflection under its namespace ("tst" here).
package com.moat.analytics.mobile.tst;

public class ReactiveVideoTrackerPlugin {
    public ReactiveVideoTrackerPlugin(String partnerCode) {
        // Logs at construction, so merely creating the plugin leaves a "partner <code>" entry in
        // the log.
        VideoTracker.EVENTS.add("partner " + partnerCode);
    }
}
