/*
 * Checks what the app reports in three separate launches. Screen views and events reach the host's
 * GA collector as parameter maps. A played video's screen view carries its feed path. Watched time
 * is stored while a video plays. Each test builds its own AppHost and copies host.ga into
 * collector, and hit and hits read that collector's recorded hits. Because hits arrive
 * asynchronously, each check polls with waitUntil instead of asserting at once.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import backend.app.GaCollector;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;

/** Measurement Protocol hits go to the collector AppConfig names (a stand-in collector here), no outside host; events to Localytics too; a playing video's watched time is kept. */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AnalyticsJobTest {
    private GaCollector collector;
    private AppHost host;

    @After
    public void stopServers() throws Exception {
        LoginJobTest.stop(host);
    }

    @Test
    public void homeScreenViewAndEventReachTheCollectorAsMeasurementProtocolHits() throws Exception {
        host = new AppHost(true);
        // Fails unless the collector URL is plain http on localhost, so the hits in this test go
        // to a local port.
        assertTrue(AppConfig.GAMP_URL.startsWith("http://localhost:"));
        collector = host.ga; // the host points the app's hits at its collector

        host.launch();
        host.waitFor(MainActivity.class, 60_000);
        // Polls for the screen-view hit whose cd is Home; the lambda's match is not kept, so the
        // next line looks it up again.
        host.waitUntil(() -> hit("cd", "Home") != null, 20_000, "no screen view of Home");
        Map<String, String> view = hit("cd", "Home");
        // In the Measurement Protocol, v is the protocol version and t the hit type, and cid is
        // the client id, which must not be empty.
        assertEquals("1", view.get("v"));
        assertEquals("screenview", view.get("t"));
        assertFalse(view.get("cid").isEmpty());

        // Logged straight through the handler, not the UI; the assertions check the action as ea
        // and the label as el.
        GoogleAnalyaticHandler.logEventToGA("Downloads", "Download Started", "Movie One", "v-1");
        host.waitUntil(() -> hit("ea", "Download Started") != null, 20_000, "no event hit");
        assertEquals("event", hit("ea", "Download Started").get("t"));
        assertEquals("Movie One", hit("ea", "Download Started").get("el"));
        // Localytics gets it too, named "category - action" with its label.
        assertTrue(ShadowLog.getLogsForTag("Localytics").stream().anyMatch(log -> log.msg.equals("Downloads - Download Started {Label=Movie One}")));
    }

    /** The player's screen view names the item by its path in the feed, "Home | Featured | ...", sent with its '|' as is. */
    @Test
    public void playedVideoSendsItsFeedPathAsTheScreenView() throws Exception {
        host = new AppHost(true);
        collector = host.ga;
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        Menu item = AppFeedManager.getItem("vid-1");
        ThemeClickUtils.onRowClickedEvent(main, item, 0, AppFeedManager.getMenus("featured"), null, false, false, false, "", 0, null, false, false, false);
        host.waitFor(VideoActivity.class, 20_000);
        // Matches only the end of cd, so any leading sections of the path pass; String.valueOf
        // turns a hit without cd into "null" instead of throwing.
        host.waitUntil(() -> hits().stream().anyMatch(h -> String.valueOf(h.get("cd")).endsWith(" | Ocean Depths")), 20_000,
                "no screen view of the played item in " + hits());
    }

    /** With the feed's watched-time beaconing on, a playing video's watched time is stored every minute. */
    @Test
    public void playingVideoStoresItsWatchedTimeEachMinute() throws Exception {
        // Set before the AppHost is built, so this launch gets the feed with watched-time
        // beaconing on.
        System.setProperty("backend.data", LoginJobTest.dataWithFeed("{\"kTotalWatchedTimeBeaconing\": true}").toString());
        host = new AppHost(true);
        collector = host.ga;
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        ThemeClickUtils.onRowClickedEvent(main, AppFeedManager.getItem("vid-1"), 0, AppFeedManager.getMenus("featured"), null, false, false, false, "", 0, null, false, false, false);
        host.waitFor(VideoActivity.class, 20_000);
        host.waitUntil(() -> !PersistentManager.getVideoWatchedTime().isEmpty(), 20_000, "no watched-time record");
        // The first record holds a Duration of "0"; the 61-second step below goes past the
        // one-minute mark, which must make it grow.
        assertEquals("0", PersistentManager.getVideoWatchedTime().get("Duration"));

        host.step(Duration.ofSeconds(61));
        Map<String, String> record = PersistentManager.getVideoWatchedTime();
        assertTrue(record.toString(), Long.parseLong(record.get("Duration")) > 0);
        assertEquals("Video", record.get(GoogleAnalyaticHandler.kAttributeCategory));
    }

    private List<Map<String, String>> hits() {
        return collector.hits;
    }

    /**
     * Returns the first recorded hit whose key equals value, or null; a hit without the key never
     * matches, because value.equals(null) is false.
     */
    private Map<String, String> hit(String key, String value) {
        for (Map<String, String> hit : collector.hits) {
            if (value.equals(hit.get(key))) return hit;
        }
        return null;
    }
}
