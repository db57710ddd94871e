// Test double of the Moat SDK, which MoatAdTracker finds by reflection under its namespace ("tst" here).
package com.moat.analytics.mobile.tst;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoTracker {
    /**
     * A static log shared by all trackers and by this package's other classes; nothing here clears
     * it.
     */
    public static final List<String> EVENTS = new ArrayList<>();

    public boolean trackVideoAd(Map<String, String> tags, Integer durationMs, View view) {
        // With the tag level3=ad and a duration of 30000, the entry is "track ad 30000"; a missing
        // level3 shows as null.
        EVENTS.add("track " + tags.get("level3") + " " + durationMs);
        return true;
    }

    public void dispatchEvent(MoatAdEvent event) {
        EVENTS.add(event.type + "@" + event.time);
    }

    public void setPlayerVolume(Double volume) {
        EVENTS.add("volume " + volume);
    }

    public void stopTracking() {
        EVENTS.add("stop");
    }
}
