/*
 * Checks that setting a source with a SpotXAdDescription ad puts the WebView's user agent into the
 * ad's device data before the source reaches the page. It also checks that a source with no ads is
 * kept as the very same object. The tests wait with settle before reading results, so the
 * enrichment can finish off the test thread.
 */
package com.valsafen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.addescription.SpotXAdDescription;
import com.valsafen.android.internal.util.gson.GsonManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpotXEnricherTest {

    /**
     * Sleeps 20 ms and idles the harness, 20 times over, about 400 ms in all. This gives
     * background work time to finish and lets work it posts to the looper run.
     */
    private static void settle(PlayerViewHarness h) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            h.idle();
        }
    }

    @Test
    public void spotXAdsGetTheDeviceUserAgent() throws InterruptedException {
        PlayerViewHarness h = new PlayerViewHarness();
        h.pageReady();
        SourceDescription source = new SourceDescription.Builder("https://cdn.example.test/a.m3u8")
                .ads(Collections.singletonList(new SpotXAdDescription.Builder("channel-1").build())).build();

        h.view.getPlayer().setSource(source);
        settle(h);

        String script = h.lastScript();
        assertTrue(script, script.startsWith("valsafenSdkUtils.setSource("));
        // Strips the call prefix and the final closing parenthesis to leave the JSON argument,
        // then parses it back into a SourceDescription.
        SourceDescription sent = GsonManager.fromJsonCache(script.substring("valsafenSdkUtils.setSource(".length(), script.length() - 1));
        SpotXAdDescription ad = (SpotXAdDescription) sent.getAds().get(0);
        // The ua value in the ad's device data must equal the WebView's own user agent string.
        assertEquals(h.webView.getSettings().getUserAgentString(), ad.getQueryParameters().getSpotXData("device").getString("ua"));
    }

    @Test
    public void sourceWithoutAdsPassesUnchanged() throws InterruptedException {
        PlayerViewHarness h = new PlayerViewHarness();
        SourceDescription source = new SourceDescription.Builder("https://cdn.example.test/a.m3u8").build();
        settle(h);

        h.view.getPlayer().setSource(source);
        // assertSame rather than assertEquals: with no ads the player must keep the caller's
        // instance, not a copy.
        assertSame(source, h.view.getPlayer().getSource());
    }
}
