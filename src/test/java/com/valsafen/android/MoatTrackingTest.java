/*
 * Checks the Moat video tracking that page ad and player events drive, read back from the static
 * VideoTracker.EVENTS list. Players are built with the Moat namespace and partner code layout
 * attributes. The page's answers to the player's currentTime queries are given by invoking the
 * callback of the last evaluated script. The second test shows that an answer arriving after the
 * source is cleared is dropped.
 */
package com.valsafen.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.webkit.ValueCallback;

import com.moat.analytics.mobile.tst.VideoTracker;
import com.valsafen.android.api.source.SourceDescription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoatTrackingTest {

    /** The page answers the player's currentTime request. */
    private static void answerCurrentTime(PlayerViewHarness h, String seconds) {
        h.idle();
        // Only the most recent evaluation's callback is answered. The idle before lets the query
        // be sent, and the idle after lets the tracker react.
        h.shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(seconds);
        h.idle();
    }

    /** A Moat-tracked player whose linear GDFP ad has begun at 0 s. */
    private static PlayerViewHarness startLinearGdfpAd() {
        PlayerViewHarness h = new PlayerViewHarness(Robolectric.buildAttributeSet().addAttribute(R.attr.moatNamespace, "tst")
                .addAttribute(R.attr.moatPartnerCode, "partner-1").build());
        h.pageReady();
        // Cleared after the page is ready, so the assertions only see the tracking of this source
        // and ad.
        VideoTracker.EVENTS.clear();
        h.view.getPlayer().setSource(new SourceDescription.Builder("https://cdn.example.test/a.m3u8").build());

        h.event("player.ads", "adbreakbegin", "{}");
        h.event("player.ads", "adbegin", "{\"ad\":{\"integration\":\"google-ima\",\"type\":\"linear\",\"id\":\"ad1\",\"duration\":15,"
                + "\"adSystem\":\"GDFP\",\"creativeId\":\"c1\",\"wrapperAdIds\":[\"w1\"],\"wrapperAdSystems\":[\"GDFP\"],\"wrapperCreativeIds\":[\"wc1\"]}}");
        // The two answers of 0 supply the time for the start event, recorded as AD_EVT_START@0.
        answerCurrentTime(h, "0");
        answerCurrentTime(h, "0");
        return h;
    }

    @Test
    public void linearGdfpAdIsTrackedFromItsStartThroughPlaying() {
        PlayerViewHarness h = startLinearGdfpAd();
        h.event("player", "playing", "{}");
        // Times are recorded as whole seconds: 2.5 appears as AD_EVT_PLAYING@2, while the 15 s ad
        // duration shows up as 15000 in the track entry.
        answerCurrentTime(h, "2.5");

        assertEquals(Arrays.asList("start", "partner partner-1", "track w1 15000", "AD_EVT_START@0", "AD_EVT_PLAYING@2"), VideoTracker.EVENTS);
    }

    @Test
    public void aTimeAnswerThatComesAfterTheSourceIsClearedSendsNothing() {
        PlayerViewHarness h = startLinearGdfpAd();
        h.event("player", "pause", "{}");
        // The callback of the query sent on pause is kept so it can be answered after
        // setSource(null) has stopped tracking. The expected list ends in stop, with no paused
        // entry.
        ValueCallback<String> pending = h.shadow.getLastEvaluatedJavascriptCallback();
        h.view.getPlayer().setSource(null);
        pending.onReceiveValue("3");
        h.idle();

        assertEquals(Arrays.asList("start", "partner partner-1", "track w1 15000", "AD_EVT_START@0", "stop"), VideoTracker.EVENTS);
    }
}
