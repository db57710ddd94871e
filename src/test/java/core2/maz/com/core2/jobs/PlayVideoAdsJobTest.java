/*
 * Checks how the video player receives ad information by launching the app, sending the vid-1 row
 * click and reading the media item that VideoActivity's ExoPlayer holds. The helpers chain:
 * play(Runnable...) launches, applies any feed edits, then calls play(MainActivity), which clicks
 * the row and runs main-looper tasks one by one until a media item appears. The first test checks
 * the SSAI stream URL and the filled VAST tag. The second removes the Android ad tag and reads the
 * activity's private SpotX manager by reflection. The third goes through settings, flips the CCPA
 * switch and checks the us_privacy value in the next tag.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.spotxchange.v4.SpotXAdPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Collections;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.ads.SpotxManager;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.ui.activities.DefaultBrowserActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;

/**
 * Video ads: the feed's VAST tag, filled with the item's and device's macros (the US privacy value
 * from the settings screen's CCPA switch), goes to the IMA loader; without one SpotX is asked.
 */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlayVideoAdsJobTest {
    /**
     * Created by launch(); stopServers stops it after every test.
     */
    private AppHost host;
    /**
     * Stored by play so a test can reach the activity's private fields after the player is
     * returned.
     */
    private VideoActivity video;

    @After
    public void stopServers() {
        if (host != null) host.stop();
    }

    @Test
    public void theItemsFilledAdTagGoesToTheImaLoaderOnAnSsaiStream() throws Exception {
        Player player = play();
        MediaItem.LocalConfiguration playing = player.getCurrentMediaItem().localConfiguration;
        // SSAI: the feed's MediaTailor macros on the stream, filled from the item and the TVOD stream answer.
        assertEquals(AppConfig.BASE_URL + "/media/vid-1.m3u8?ads.title=Ocean+Depths&ads.app_bundle="
                + AppConfig.kAndroidAppBundleId + "&ads.content_id=c-vid-1", playing.uri.toString());
        // adsConfiguration is null when the item got no VAST tag, as the SpotX test expects.
        assertNotNull("no ad tag", playing.adsConfiguration);
        String tag = playing.adsConfiguration.adTagUri.toString();
        // The tag is checked piecewise rather than whole, which leaves the did and cb values
        // unchecked.
        assertTrue(tag, tag.startsWith(AppConfig.BASE_URL + "/ads/vast?vid=vid-1&vt=Ocean+Depths&dur=1260&did="));
        // The app name is encoded with UTF-8, so a name with spaces or symbols matches its encoded
        // form in the tag.
        assertTrue(tag, tag.contains("&an=" + URLEncoder.encode(AppConfig.kAppName, "UTF-8") + "&cb="));
        assertTrue(tag, tag.contains("&us_privacy=1YN-")); // the feed has a CCPA mail id; the user has not opted out
        // genre=documentary is encoded as one value, so its = becomes %3D, and it must be the last
        // parameter of the tag.
        assertTrue(tag, tag.endsWith("&cust_params=" + URLEncoder.encode("genre=documentary", "UTF-8")));
        // Any [[ left in the tag would be a macro that was not filled.
        assertFalse(tag, tag.contains("[["));
    }

    @Test
    public void withoutAVastTagTheItemsSpotXKeyValuesGoToASpotXPlayer() throws Exception {
        // The feed edit runs after launch but before the row click, so the activity reads a feed
        // with no Android VAST tag.
        Player player = play(() -> CachingManager.getAppFeed().getVideoAds().setAndroid(null));
        assertNull(player.getCurrentMediaItem().localConfiguration.adsConfiguration);
        // spotxManager is private, so it is read by reflection from the activity that play()
        // stored. Renaming that field breaks this test at getDeclaredField.
        Field field = VideoActivity.class.getDeclaredField("spotxManager");
        field.setAccessible(true);
        SpotXAdPlayer spotX = ((SpotxManager) field.get(video)).getSpotxInstance();
        assertNotNull("no SpotX player", spotX);
        // The item's SpotX key-values must reach the player as exactly this one pair.
        assertEquals(Collections.singletonMap("section", "featured"), spotX.getParams());
    }

    @Test
    public void theSettingsCcpaSwitchSetsTheNextAdTagsUsPrivacyAndItsRowMailsTheFeedsAddress() throws Exception {
        MainActivity main = launch();
        // LoginJobTest.openSettings supplies the settings screen that the rest of the test drives.
        SettingActivity settings = LoginJobTest.openSettings(host);
        settings.findViewById(R.id.textViewSettingPrivacyPolicy).performClick();
        DefaultBrowserActivity web = host.waitFor(DefaultBrowserActivity.class, 10_000);
        // The privacy row must open the in-app browser with the policy URL resource under the
        // web_url_key extra.
        assertEquals(web.getString(R.string.kPrivacyPolicyUrl), web.getIntent().getStringExtra("web_url_key"));
        // Waiting for settings to be on top again keeps the later findViewById calls on a live
        // screen.
        web.finish();
        host.waitUntil(() -> settings == host.top(), 10_000, "back to settings");

        TextView ccpa = settings.findViewById(R.id.tvCcpa);
        // isShown is true only when the view and all of its ancestors are visible.
        assertTrue(ccpa.isShown());
        assertEquals("Do not sell my personal information", ccpa.getText().toString()); // the feed's words

        // A mail app on the device takes the "do not sell my data" mail.
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        // Registers a mail activity that matches SENDTO on mailto data in the default category, so
        // the row's intent has something to resolve to.
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(settings.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(settings.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        ccpa.performClick();
        // Robolectric records the started activity instead of launching it, so the test reads the
        // activity's action and recipient from the record.
        Intent mail = shadowOf(settings.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"privacy@combo88.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        SwitchCompat optOut = settings.findViewById(R.id.scCcpa);
        // The switch starts off, which is the state the first test's tag reflects.
        assertFalse(optOut.isChecked());
        // performClick toggles the switch as a user tap would.
        optOut.performClick();

        settings.finish();
        host.waitUntil(() -> main == host.top(), 10_000, "back home");

        // Plays vid-1 again from the same main screen, so this tag is built after the opt-out.
        String tag = play(main).getCurrentMediaItem().localConfiguration.adsConfiguration.adTagUri.toString();
        assertTrue(tag, tag.contains("&us_privacy=1YY-"));
    }

    /**
     * Starts a fresh host for each test and returns the first MainActivity, waiting at most 60
     * seconds.
     */
    private MainActivity launch() throws Exception {
        host = new AppHost(true);
        host.launch();
        return host.waitFor(MainActivity.class, 60_000);
    }

    /**
     * Varargs lets a test pass zero or more feed edits. Each edit runs once, in order, before the
     * row click.
     */
    private Player play(Runnable... feedChange) throws Exception {
        MainActivity main = launch();
        for (Runnable change : feedChange) change.run();
        return play(main);
    }

    private Player play(MainActivity main) throws Exception {
        ThemeClickUtils.onRowClickedEvent(main, AppFeedManager.getItem("vid-1"), 0, AppFeedManager.getMenus("featured"), null, false, false, false, "", 0, null, false, false, false);
        video = host.waitFor(VideoActivity.class, 20_000);
        StyledPlayerView view = video.findViewById(R.id.player_view);
        // One main-thread task at a time: the backend's bytes are no media, so the player fails soon after.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A wall-clock deadline is used because the loop runs tasks by hand instead of advancing
        // host time.
        long end = System.currentTimeMillis() + 20_000;
        while (view.getPlayer() == null || view.getPlayer().getCurrentMediaItem() == null) {
            assertTrue("no media", System.currentTimeMillis() < end);
            // When the queue is empty, a short sleep lets background threads post work. runOneTask
            // then runs the next posted task, if there is one.
            if (looper.isIdle()) Thread.sleep(10);
            looper.runOneTask();
        }
        // Returned as soon as a media item exists, before any later tasks run.
        return view.getPlayer();
    }
}
