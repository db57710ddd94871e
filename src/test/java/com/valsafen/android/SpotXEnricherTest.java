package com.valsafen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.addescription.SpotXAdDescription;
import com.valsafen.android.internal.player.PlayerImpl;
import com.valsafen.android.internal.source.SpotXSourceEnricher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpotXEnricherTest {

    private static void settle(PlayerViewHarness h) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            h.idle();
        }
    }

    @Test
    public void spotXAdsGetTheDeviceUserAgent() throws InterruptedException {
        PlayerViewHarness h = new PlayerViewHarness();
        PlayerImpl player = (PlayerImpl) h.view.getPlayer();
        SpotXSourceEnricher enricher = new SpotXSourceEnricher(player.getJavaScript());
        SourceDescription source = new SourceDescription.Builder("https://cdn.example.test/a.m3u8")
                .ads(Collections.singletonList(new SpotXAdDescription.Builder("channel-1").build())).build();
        List<SourceDescription> enriched = new ArrayList<>();

        enricher.handleNewSource(source, enriched::add);
        settle(h);

        SpotXAdDescription ad = (SpotXAdDescription) enriched.get(0).getAds().get(0);
        assertEquals(h.webView.getSettings().getUserAgentString(), ad.getQueryParameters().getSpotXData("device").getString("ua"));
    }

    @Test
    public void sourceWithoutAdsPassesUnchanged() throws InterruptedException {
        PlayerViewHarness h = new PlayerViewHarness();
        SpotXSourceEnricher enricher = new SpotXSourceEnricher(((PlayerImpl) h.view.getPlayer()).getJavaScript());
        SourceDescription source = new SourceDescription.Builder("https://cdn.example.test/a.m3u8").build();
        List<SourceDescription> passed = new ArrayList<>();
        settle(h);

        enricher.handleNewSource(source, passed::add);
        assertSame(source, passed.get(0));
    }
}
