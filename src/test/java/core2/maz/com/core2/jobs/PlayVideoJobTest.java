/*
 * Exercises full-screen video playback by launching the app through AppHost, sending a row click
 * to ThemeClickUtils and polling the VideoActivity's StyledPlayerView until its player holds a
 * media item. Each test then checks one outcome: the stream URL, autoplay moving on after an item
 * fails, captions with a remembered start spot, a refusal dialog once the account's stream limit
 * is reached, and picture-in-picture toggling through the activity's private pending intent.
 * Device and user state (captions, the picture-in-picture feature, autoplay, a sign-in, a
 * remembered spot) is set through Robolectric shadows, PersistentManager or the TVOD client before
 * the click.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.pm.PackageManager;
import android.view.accessibility.CaptioningManager;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.util.MimeTypes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.features.tvod.model.requestModel.AppUsers;
import core2.maz.com.core2.features.tvod.model.requestModel.LoginRequest;
import core2.maz.com.core2.features.tvod.model.requestModel.SaveStreamRequestModel;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.features.tvod.model.responseModel.LoginResponse;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;

/** Play a video full screen: a row tap on the home screen opens the player on the item's stream (TVOD stream report first). */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlayVideoJobTest {
    private AppHost host;

    @After
    public void stopServers() {
        if (host != null) host.stop();
    }

    @Test
    public void homeRowTapPlaysTheItemsStreamFullScreen() throws Exception {
        host = new AppHost(true);
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        // A row's tap (every theme's adapter hands it here) on the home screen's first video.
        Menu item = AppFeedManager.getItem("vid-1");
        ThemeClickUtils.onRowClickedEvent(main, item, 0, AppFeedManager.getMenus("featured"), null, false, false, false, "", 0, null, false, false, false);
        VideoActivity video = host.waitFor(VideoActivity.class, 20_000);
        StyledPlayerView view = video.findViewById(R.id.player_view);
        // Both a null player and a player without an item count as not ready.
        host.waitUntil(() -> view.getPlayer() != null && view.getPlayer().getCurrentMediaItem() != null, 20_000, "no media");
        Player player = view.getPlayer();
        MediaItem.LocalConfiguration playing = player.getCurrentMediaItem().localConfiguration;
        assertNotNull(playing);
        // clearQuery drops the SSAI macros, so …/vid-1.m3u8?ads.title=… is compared as
        // …/vid-1.m3u8.
        assertEquals(AppConfig.BASE_URL + "/media/vid-1.m3u8", playing.uri.buildUpon().clearQuery().build().toString()); // SSAI macros aside
    }

    /** With autoplay on, an item that fails to play (the stand-in's media are random bytes) gives way to the next one. */
    @Test
    public void withAutoplayOnAnItemThatFailsToPlayGivesWayToTheNext() throws Exception {
        host = new AppHost(true);
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        // Set after launch and before the click, so the player opens with autoplay on.
        PersistentManager.setIsAutoPlayEnabledForDevice(true);
        // Starts from text-1 in the text menu; the item that follows it in that menu is the one
        // expected to play next.
        ThemeClickUtils.onRowClickedEvent(main, AppFeedManager.getItem("text-1"), 0, AppFeedManager.getMenus("text"), null, false, false, false, "", 0, null, false, false, false);
        StyledPlayerView view = host.waitFor(VideoActivity.class, 20_000).findViewById(R.id.player_view);
        host.waitUntil(() -> view.getPlayer() != null && view.getPlayer().getCurrentMediaItem() != null, 20_000, "no media");
        // Kept so the next wait can tell a new player from the same one.
        Player first = view.getPlayer();
        // Passes once the view holds a different Player object that has its own item.
        host.waitUntil(() -> view.getPlayer() != first && view.getPlayer().getCurrentMediaItem() != null, 20_000, "next item not loaded");
        assertEquals("Evening Brief", PersistentManager.getItemTitle()); // text-2, the next item
    }

    @Test
    public void withCaptionsOnTheStreamCarriesTheItemsCaptionTrackAndStartsAtTheRememberedSpot() throws Exception {
        host = new AppHost(true);
        Application app = host.launch();
        // Enabled before the click, so captions are on when the player builds the item.
        shadowOf(app.getSystemService(CaptioningManager.class)).setEnabled(true);
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        Menu item = AppFeedManager.getItem("vid-1");
        // Stores a spot of 9 seconds in a 1260-second item, keyed by the item's identifier. The
        // player reports position in milliseconds, hence 9_000 below.
        RememberSpot.getInstance(main).setRememberSpotForItem(item, 9f, 1260f, item.getIdentifier());
        ThemeClickUtils.onRowClickedEvent(main, item, 0, AppFeedManager.getMenus("featured"), null, false, false, false, "", 0, null, false, false, false);
        StyledPlayerView view = host.waitFor(VideoActivity.class, 20_000).findViewById(R.id.player_view);
        // One-element arrays let the lambda hand results out, since a lambda can capture only
        // effectively final locals.
        long[] position = {-1};
        MediaItem[] media = {null};
        // The item and position are read in the same poll that first sees them, so they are the
        // values at the moment playback became ready.
        host.waitUntil(() -> {
            Player player = view.getPlayer();
            if (player == null || player.getCurrentMediaItem() == null) return false;
            media[0] = player.getCurrentMediaItem();
            position[0] = player.getCurrentPosition();
            return true;
        }, 20_000, "no media");
        assertEquals(9_000, position[0]);
        // The first subtitle configuration must be the item's WebVTT track; get(0) throws if the
        // item has none.
        MediaItem.SubtitleConfiguration captions = media[0].localConfiguration.subtitleConfigurations.get(0);
        assertEquals(AppConfig.BASE_URL + "/media/vid-1.vtt", captions.uri.toString());
        assertEquals(MimeTypes.TEXT_VTT, captions.mimeType);
        assertEquals("es", captions.language);
    }

    @Test
    public void aStreamBeyondTheAccountsMaximumStopsWithTheTooManyStreamsMessage() throws Exception {
        host = new AppHost(true);
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        // The viewer signs in (max_streams 1) through the app's TVOD client.
        SignatureResponseModel signature = PersistentManager.getSignatureInfo();
        // Runs the login synchronously with Retrofit's execute(). body() is null on an error
        // status, so a failed login fails at getToken.
        LoginResponse login = TvodConnectAPIClient.getRequest().emailLoginTvod(new LoginRequest(
                new AppUsers("viewer@combo88.example", "secret123", AppConfig.AppId), signature.getLocale_id(),
                GenericUtilsKt.getAppLanguage(signature), GenericUtilsKt.getPlatform(), AppConfig.TVOD_API_KEY)).execute().body();
        // Storing the token makes the app's own stream check run for this account.
        PersistentManager.setAuthToken(login.getToken());

        // Another device of the account already plays an episode.
        TvodConnectAPIClient.getRequest().saveStreams(login.getToken(), new SaveStreamRequestModel("c-ep-1", 0,
                signature.getLocale_id(), GenericUtilsKt.getAppLanguage(signature), "android", true)).execute();

        // With one stream already saved on an account whose maximum is one, opening vid-1 must be
        // refused.
        ThemeClickUtils.onRowClickedEvent(main, AppFeedManager.getItem("vid-1"), 0, AppFeedManager.getMenus("featured"), null, false, false, false, "", 0, null, false, false, false);
        host.waitFor(VideoActivity.class, 20_000);
        // Waits for a showing dialog, not just one that has been created; getLatestDialog returns
        // the most recent dialog.
        host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20_000, "no refusal");
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The expected text is max_stream_message formatted with "1", the account's maximum.
        assertEquals(host.top().getString(R.string.max_stream_message, "1"), message.getText().toString());
    }

    /** Home while a video plays takes it to picture-in-picture, whose action pauses it and plays it again, showing the other one. */
    @Test
    public void homeTakesTheVideoToPictureInPictureWhoseActionPausesAndPlays() throws Exception {
        host = new AppHost(true);
        Application app = host.launch();
        // Declares picture-in-picture support on the device before the video opens.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        ThemeClickUtils.onRowClickedEvent(main, AppFeedManager.getItem("vid-1"), 0, AppFeedManager.getMenus("featured"), null, false, false, false, "", 0, null, false, false, false);
        VideoActivity video = host.waitFor(VideoActivity.class, 20_000);
        StyledPlayerView view = video.findViewById(R.id.player_view);
        host.waitUntil(() -> view.getPlayer() != null && view.getPlayer().getCurrentMediaItem() != null, 20_000, "no media");
        Player player = view.getPlayer();
        // Waits until the player wants to play, so the first send below pauses rather than plays.
        host.waitUntil(player::getPlayWhenReady, 10_000, "not playing");

        video.onUserLeaveHint(); // the home key's leave hint, before the screen stops
        assertTrue("not in picture-in-picture", video.isInPictureInPictureMode());
        video.onPictureInPictureModeChanged(true, video.getResources().getConfiguration()); // as the system reports it
        // The picture-in-picture action's PendingIntent is private, so it is read by reflection
        // and sent as the window's button would send it.
        Field action = VideoActivity.class.getDeclaredField("pendingIntent");
        action.setAccessible(true);
        // Two sends in a row: the first must leave playWhenReady false and the second must set it
        // true again.
        for (boolean playing : new boolean[]{false, true}) {
            // The window's action button sends its intent: it pauses while playing, plays while paused.
            ((PendingIntent) action.get(video)).send();
            // 200 ms of host time lets the intent reach the activity and the player update.
            host.step(Duration.ofMillis(200));
            assertEquals(playing, player.getPlayWhenReady());
        }
    }
}
