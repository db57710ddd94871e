/*
 * Drives one playback end to end and checks what the streaming analytics library records. The
 * customer id is set on AltaVexWrapper before the host launches, because registration is read back
 * as soon as MainActivity appears. A row click then starts playback, and the session values are
 * polled from the MMSmartStreaming singleton until they appear.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;

import com.altavex.smartstreaming.MMSmartStreaming;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.utills.AltaVexWrapper;

/** QoE analytics: with a customer id set, the app registers and each playback opens a session for its stream. */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QoeAnalyticsJobTest {
    private AppHost host;

    @After
    public void stopServers() {
        if (host != null) host.stop();
    }

    @Test
    public void playbackOpensAQoeSessionForTheItemsStream() throws Exception {
        // Must come before host.launch(), since the registration assertion runs right after
        // startup and expects this exact value.
        AltaVexWrapper.INSTANCE.setCUSTOMER_ID("c88-qoe"); // the build's setting (AppConfig.MEDIA_MELON_CUSTOMER_ID)
        host = new AppHost(true);
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        assertEquals("c88-qoe", MMSmartStreaming.getRegistration("customerId"));

        // The item and its menu come from the feed manager by identifier; the trailing false,
        // empty-string, zero and null arguments are passed as they stand.
        ThemeClickUtils.onRowClickedEvent(main, AppFeedManager.getItem("vid-1"), 0, AppFeedManager.getMenus("featured"), null, false, false, false, "", 0, null, false, false, false);
        MMSmartStreaming qoe = MMSmartStreaming.getInstance();
        // The session opens some time after the click, so assetId is polled; if it is still null
        // after 30 seconds the test fails with "no QoE session".
        host.waitUntil(() -> qoe.getSessionValue("assetId") != null, 30_000, "no QoE session");
        assertEquals("vid-1", qoe.getSessionValue("assetId"));
        assertEquals("Ocean Depths", qoe.getSessionValue("assetName"));
        assertEquals(false, qoe.getSessionValue("live"));
    }
}
