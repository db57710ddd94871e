// Test double of the Moat SDK, which MoatAdTracker finds by reflection under its namespace ("tst" here).
package com.moat.analytics.mobile.tst;

import android.app.Application;

public class MoatAnalytics {
    /**
     * There is one shared instance, so every getInstance caller gets the same object.
     */
    private static final MoatAnalytics INSTANCE = new MoatAnalytics();

    public static MoatAnalytics getInstance() {
        return INSTANCE;
    }

    public void start(MoatOptions options, Application application) {
        // The options and the application are ignored; only the call itself is logged to
        // VideoTracker.EVENTS.
        VideoTracker.EVENTS.add("start");
    }
}
