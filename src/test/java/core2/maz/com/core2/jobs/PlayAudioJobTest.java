/*
 * Drives the app through AppHost to check background audio end to end. The first test sends a
 * podcast row click, replays each service start the app queued into a Robolectric-built
 * AudioPlayerService, and reads the ExoPlayer through its binder to check the stream URL, playback
 * and the foreground notification. The second test signs in, searches, saves the podcast and
 * compares the saved file byte for byte with what the server returns. It then cuts the network,
 * checks that playback uses the local file, and checks that unsaving deletes it.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;

import com.google.android.exoplayer2.ExoPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.features.audioplayer.AudioPlayerService;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;

/**
 * Background audio: a podcast row starts the audio service, which plays the item's file with its notification and media
 * session; a saved podcast is kept on the device and plays offline.
 */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlayAudioJobTest {
    /**
     * Each test sets this to a fresh host. It stays null if construction fails, which is why
     * stopServers checks for null before stopping it.
     */
    private AppHost host;

    @After
    public void stopServers() {
        if (host != null) host.stop();
    }

    @Test
    public void podcastRowStartsTheAudioServiceOnTheItemsFile() throws Exception {
        host = new AppHost(true);
        Application app = host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        // Only the item, its position 0 and its menu list carry meaning here. The remaining
        // arguments of the row-click entry point are passed as false, empty or null.
        ThemeClickUtils.onRowClickedEvent(main, AppFeedManager.getItem("audio-1"), 0, AppFeedManager.getMenus("shows"), null, false, false, false, "", 0, null, false, false, false);

        // The device hands the service its start command (set up, which plays).
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class).create();
        // Robolectric records startService calls instead of running them, so the loop drains that
        // queue and feeds each intent to the controller. The counter doubles as the startId: one
        // start runs startCommand(0, 0), and commands then ends at 1.
        int commands = 0;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; commands++) service.withIntent(next).startCommand(0, commands);
        // Fails if the click queued no start or more than one.
        assertEquals(1, commands);
        // Advances host time so the service can prepare its player before the player is read.
        host.step(java.time.Duration.ofSeconds(2));
        // The cast assumes onBind returns an AudioServiceBinder, which exposes the service's
        // ExoPlayer.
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

    @Test
    public void savedPodcastIsKeptForOfflineListeningUntilUnsaved() throws Exception {
        host = new AppHost(true);
        MainActivity main = CatalogueUser.start(host);
        BrowseSectionJobTest.logIn(host, main);
        main.viewPager.setCurrentItem(4, false); // the Search tab
        // Gives the host time, in milliseconds, before the next lookup. The search results must be
        // on screen by then, or get(0) on the ivSave lookup throws.
        CatalogueUser.settle(host, 1000);
        ((EditText) CatalogueUser.find(main, v -> v.getId() == R.id.searchEditText).get(0)).setText("podcast");
        CatalogueUser.settle(host, 2000);
        CatalogueUser.tap(CatalogueUser.find(main, v -> v.getId() == R.id.ivSave).get(0)); // save the podcast

        // Its file under Audios/ holds the bytes the server serves.
        String url = AppConfig.BASE_URL + "/media/audio-1.mp3";
        // getExternalFilesDir(null) is the app's external files root, and the expected path is
        // Audios/ plus the item id and .mp3.
        File file = new File(main.getExternalFilesDir(null), "Audios/audio-1.mp3");
        // Also waits for the item's progressMap entry to go. This way the bytes are compared only
        // once the download has finished, not while the file is still being written.
        host.waitUntil(() -> file.exists() && !AppFeedManager.progressMap.containsKey("audio-1"), 20_000, "no downloaded podcast");
        // Fetches the URL the player streamed in the first test and compares whole contents.
        // Try-with-resources closes the stream even when the assert fails.
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(file.toPath()));
        }

        // With the device offline, a tap on the podcast plays that file.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network, the tap has to pick the local file, and the media item below
        // shows which one it picked.
        CatalogueUser.tap(CatalogueUser.text(main, "Morning Podcast"));
        CatalogueUser.settle(host, 500);
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class).create();
        // Only the first queued start is replayed, with startId 0.
        service.withIntent(shadowOf(main.getApplication()).getNextStartedService()).startCommand(0, 0);
        host.step(java.time.Duration.ofSeconds(2));
        ExoPlayer player = ((AudioPlayerService.AudioServiceBinder) service.get().onBind(new Intent())).getExoPlayerInstance();
        // A single item shows the offline tap queued just this podcast.
        assertEquals(1, player.getMediaItemCount());
        // Uri.fromFile gives a file: URI, so this fails if the player still points at the server
        // URL.
        assertEquals(Uri.fromFile(file), player.getCurrentMediaItem().localConfiguration.uri);

        CatalogueUser.tap(CatalogueUser.find(main, v -> v.getId() == R.id.ivSave).get(0)); // unsave: the file goes
        CatalogueUser.settle(host, 500);
        // Checked after a half-second settle, so the deletion must already have happened by then.
        assertFalse(file.exists());
    }
}
