package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.google.android.exoplayer2.ExoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.features.audioplayer.AudioPlayerService;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;

/** Background audio: a podcast row starts the audio service, which plays the item's file with its notification and media session. */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlayAudioJobTest {
    private AppHost host;

    @After
    public void stopServers() {
        if (host != null) host.stop();
    }

    @Test
    public void podcastRowStartsTheAudioServiceOnTheItemsFile() throws Exception {
        PlayVideoJobTest.dalvik();
        host = new AppHost(true);
        Application app = host.launch();
        PlayVideoJobTest.online(app);
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        ThemeClickUtils.onRowClickedEvent(main, AppFeedManager.getItem("audio-1"), 0, AppFeedManager.getMenus("shows"), null, false, false, false, "", 0, null, false, false, false);

        // The device hands the service its start command (set up, which plays).
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class).create();
        int commands = 0;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; commands++) service.withIntent(next).startCommand(0, commands);
        assertEquals(1, commands);
        host.step(java.time.Duration.ofSeconds(2));
        ExoPlayer player = ((AudioPlayerService.AudioServiceBinder) service.get().onBind(new Intent())).getExoPlayerInstance();
        assertEquals(AppConfig.BASE_URL + "/media/audio-1.mp3", player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(player.getPlayWhenReady());

        // In the background it keeps playing as a foreground service, its notification telling the item and carrying its media session.
        host.waitUntil(() -> shadowOf(service.get()).getLastForegroundNotification() != null, 10_000, "no foreground notification");
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Morning Podcast", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ten minutes of news.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull("no media session", notification.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
    }
}
