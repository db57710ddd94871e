/*
 * Drives the app under AppHost through two live-playback journeys and checks what the player holds
 * as its current media item. The first test starts a loopback HTTP server that answers the live-1
 * channel's status from a shared AtomicReference. It points the channel's stream provider at that
 * server, fires the row click and watches the off-air image follow the status. The second test
 * seeds the backend's data with a "fake" section through LoginJobTest.dataWithFeed before launch,
 * selects its tab and inspects the inline player's URI and ad tag. Both tests keep host and
 * provider in fields so the @After method stops them whatever the outcome.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sun.net.httpserver.HttpServer;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.ui.activities.LiveVideoPlayActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.VideoFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;

/**
 * Live playback: a live channel's row opens the live player, which plays the channel's stream while the channel is on air;
 * a sim-live section's tab plays inline.
 */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LivePlaybackJobTest {
    /**
     * Set by each test at launch and read by stopServers. A test that fails before assigning it
     * leaves null, which LoginJobTest.stop skips.
     */
    private AppHost host;
    /**
     * Only the first test creates this status server, so it stays null in the other test; hence
     * the null check on teardown.
     */
    private HttpServer provider;

    @After
    public void stopServers() {
        LoginJobTest.stop(host);
        // stop(0) closes the server at once, without waiting for open exchanges to finish.
        if (provider != null) provider.stop(0);
    }

    @Test
    public void liveRowPlaysTheChannelsStreamInTheLivePlayer() throws Exception {
        host = new AppHost(true);
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        // The channel's status, as its provider answers it (the feed's provider is the backend's, always on air).
        AtomicReference<String> onAir = new AtomicReference<>("active");
        // Port 0 lets the system pick a free loopback port, and a backlog of 0 takes the system
        // default.
        provider = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        provider.createContext("/", exchange -> {
            // onAir is read each time a request is answered, so setting the reference later
            // changes the next poll's reply without restarting the server. Every path gets the
            // same body.
            byte[] body = ("{\"status\": \"" + onAir.get() + "\", \"current_event\": \"news-1\"}").getBytes(StandardCharsets.UTF_8);
            // Sending the exact body length fixes the content length, so the reply is not chunked.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        provider.start();
        // Must run after start, so that getAddress reports the chosen port. The app then polls
        // this server for the channel's status instead of the backend.
        AppFeedManager.getItem("live-1").getLiveStreamProvider().setUrl("http://localhost:" + provider.getAddress().getPort() + "/live-1");
        // Calls the row-click handler directly with the live-1 item, the featured menus and
        // position 0, rather than tapping a view.
        ThemeClickUtils.onRowClickedEvent(main, AppFeedManager.getItem("live-1"), 0, AppFeedManager.getMenus("featured"), null, false, false, false, "", 0, null, false, false, false);
        LiveVideoPlayActivity live = host.waitFor(LiveVideoPlayActivity.class, 20_000);
        host.waitUntil(() -> live.findViewById(R.id.player_view) != null, 10_000, "no player view");
        StyledPlayerView view = live.findViewById(R.id.player_view);
        host.waitUntil(() -> view.getPlayer() != null && view.getPlayer().getCurrentMediaItem() != null, 20_000, "no media");
        // Clearing the query compares only scheme, host and path, so parameters the app appends do
        // not fail the check. The stream is expected from BASE_URL, not from the status server.
        assertEquals(AppConfig.BASE_URL + "/media/live-1.m3u8", view.getPlayer().getCurrentMediaItem().localConfiguration.uri.buildUpon().clearQuery().build().toString());

        // The channel's status is polled every 10 s: once it goes off air the channel's off-air image shows instead of the player.
        View offAir = live.findViewById(R.id.imageContainer);
        // First proves the image is hidden while the status is active, so the later visible check
        // shows a change rather than a starting state.
        host.waitUntil(() -> offAir.getVisibility() != View.VISIBLE, 10_000, "off-air image while on air");
        onAir.set("idle");
        // The 30 s wait leaves room for a full poll interval to pass before the status change is
        // seen.
        host.waitUntil(() -> offAir.getVisibility() == View.VISIBLE, 30_000, "no off-air image");
    }

    /** A sim-live ("fake") section's tab plays its playlist inline, the feed's filled ad tag on the first video. */
    @Test
    public void simLiveTabPlaysItsFirstVideoInlineWithTheFilledAdTag() throws Exception {
        // Must be set before the AppHost is built so that the launch sees this feed. The ${base}
        // placeholders are written as is, and the assertion below expects them to appear as
        // BASE_URL.
        System.setProperty("backend.data", LoginJobTest.dataWithFeed("{\"sections\": [{\"identifier\": \"sim\", \"type\": \"fake\","
                + " \"title\": \"Channel 88\", \"menus\": [{\"identifier\": \"sim-1\", \"cid\": \"c-sim-1\", \"type\": \"vid\","
                + " \"title\": \"Morning Show\", \"duration\": \"1800\", \"contentUrl\": \"${base}/media/sim-1.m3u8\"},"
                + " {\"identifier\": \"sim-2\", \"cid\": \"c-sim-2\", \"type\": \"vid\", \"title\": \"Noon News\","
                + " \"duration\": \"900\", \"contentUrl\": \"${base}/media/sim-2.m3u8\"}]}]}").toString());
        host = new AppHost(true);
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        // Relies on the added section's tab landing at index 4. Selecting it is what builds the
        // inline player.
        main.tabLayout.getTabAt(4).select();
        // Searches main's whole view hierarchy for any view with the player_view id; the next line
        // takes the first match.
        host.waitUntil(() -> !CatalogueUser.find(main, v -> v.getId() == R.id.player_view).isEmpty(), 10_000, "no inline player");
        StyledPlayerView view = (StyledPlayerView) CatalogueUser.find(main, v -> v.getId() == R.id.player_view).get(0);
        // Also waits for adsConfiguration, so the checks below never read a media item that lacks
        // its ad tag.
        host.waitUntil(() -> view.getPlayer() != null && view.getPlayer().getCurrentMediaItem() != null
                && view.getPlayer().getCurrentMediaItem().localConfiguration.adsConfiguration != null, 20_000, "no media with ads");
        MediaItem.LocalConfiguration playing = view.getPlayer().getCurrentMediaItem().localConfiguration;
        // The feed's SSAI macros, filled from the first video, and its VAST tag with the video's macros.
        assertEquals(AppConfig.BASE_URL + "/media/sim-1.m3u8?ads.title=Morning+Show&ads.app_bundle=" + AppConfig.kAndroidAppBundleId
                + "&ads.content_id=c-sim-1", playing.uri.toString());
        String tag = playing.adsConfiguration.adTagUri.toString();
        // Only a prefix is checked, because the did value follows and is not fixed here. Passing
        // tag as the message shows the whole tag on failure.
        assertTrue(tag, tag.startsWith(AppConfig.BASE_URL + "/ads/vast?vid=sim-1&vt=Morning+Show&dur=1800&did="));
    }
}
