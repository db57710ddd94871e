package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.ui.activities.LiveVideoPlayActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;

/** Live playback: a live channel's row opens the live player, which plays the channel's stream. */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LivePlaybackJobTest {
    private AppHost host;

    @After
    public void stopServers() {
        if (host != null) host.stop();
    }

    @Test
    public void liveRowPlaysTheChannelsStreamInTheLivePlayer() throws Exception {
        PlayVideoJobTest.dalvik();
        host = new AppHost(true);
        PlayVideoJobTest.online(host.launch());
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        ThemeClickUtils.onRowClickedEvent(main, AppFeedManager.getItem("live-1"), 0, AppFeedManager.getMenus("featured"), null, false, false, false, "", 0, null, false, false, false);
        LiveVideoPlayActivity live = host.waitFor(LiveVideoPlayActivity.class, 20_000);
        host.waitUntil(() -> live.findViewById(R.id.player_view) != null, 10_000, "no player view");
        StyledPlayerView view = live.findViewById(R.id.player_view);
        host.waitUntil(() -> view.getPlayer() != null && view.getPlayer().getCurrentMediaItem() != null, 20_000, "no media");
        assertEquals(AppConfig.BASE_URL + "/media/live-1.m3u8", view.getPlayer().getCurrentMediaItem().localConfiguration.uri.buildUpon().clearQuery().build().toString());
    }
}
