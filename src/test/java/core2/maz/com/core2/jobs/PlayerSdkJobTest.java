/*
 * Checks the alternative player path. With AppConstants.playerType set to theo, an episode row
 * click opens ValsaFenActivity, and the test reads the SourceDescription from its ValsaFenView
 * player. It asserts the DASH stream URL with its SSAI parameters, the Widevine licence URL and
 * customdata header, and one Google IMA ad per offset. playerType is a static shared by all tests,
 * so it is captured when the test object is built and restored in @After.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valsafen.android.api.ValsaFenView;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.SourceType;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.api.source.addescription.AdDescription;
import com.valsafen.android.api.source.addescription.GoogleImaAdDescription;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.ValsaFenActivity;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;

/** Player SDK: when the build picks it, an episode plays in the SDK's view on the TVOD stream's URL, with its DRM licence and its ads on the cue points. */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlayerSdkJobTest {
    /**
     * JUnit builds a new instance for each test, so this captures the value before the test
     * changes it.
     */
    private final String playerType = AppConstants.playerType;
    private AppHost host;

    @After
    public void stopServers() {
        // Restored before the host is stopped, so the value is reset even if stop throws.
        AppConstants.playerType = playerType;
        if (host != null) host.stop();
    }

    @Test
    public void episodeRowPlaysTheDrmStreamWithCuePointAdsInThePlayerSdk() throws Exception {
        AppConstants.playerType = "theo"; // the build setting (AppConfig.PLAYER_TYPE) that picks the player SDK
        host = new AppHost(true);
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        ThemeClickUtils.onRowClickedEvent(main, AppFeedManager.getItem("ep-2"), 1, AppFeedManager.getMenus("season-1"), null, false, false, false, "", 0, null, false, false, false);
        ValsaFenActivity activity = host.waitFor(ValsaFenActivity.class, 20_000);
        ValsaFenView view = activity.findViewById(R.id.valsaFenView);
        // Polls until the activity has given the SDK player a source.
        host.waitUntil(() -> view.getPlayer().getSource() != null, 20_000, "no source");

        SourceDescription source = view.getPlayer().getSource();
        TypedSource stream = source.getSources().get(0);
        assertEquals(AppConfig.BASE_URL + "/media/ep-2.mpd?ads.title=Noodles&ads.app_bundle=" + AppConfig.kAndroidAppBundleId
                + "&ads.content_id=c-ep-2", stream.getSrc());
        assertEquals(SourceType.DASH, stream.getType());
        KeySystemConfiguration widevine = stream.getDrm().getWidevine();
        String licence = AppConfig.BASE_URL + "/drm/widevine/ep-2";
        assertEquals(licence, widevine.getLicenseAcquisitionURL());
        // customdata must be the name-based (MD5, version 3) UUID of "c-ep-2" followed by the
        // licence URL. getBytes uses the default charset.
        assertEquals(UUID.nameUUIDFromBytes(("c-ep-2" + licence).getBytes()).toString(), widevine.getHeaders().get("customdata"));

        // A pre-roll at the (unplayed) resume spot, then one at each cue point, all on the item's filled ad tag.
        List<String> offsets = new ArrayList<>();
        // Each ad is cast to GoogleImaAdDescription, so any other ad kind fails with
        // ClassCastException.
        for (AdDescription ad : source.getAds()) {
            GoogleImaAdDescription ima = (GoogleImaAdDescription) ad;
            // Every ad tag must be built for ep-2 with its title and a duration of 1500.
            assertTrue(ima.getSources(), ima.getSources().startsWith(AppConfig.BASE_URL + "/ads/vast?vid=ep-2&vt=Noodles&dur=1500&did="));
            offsets.add(ima.getTimeOffset());
        }
        // Offsets come in source order: 0 for the pre-roll, then 5 and 10 for the cue points.
        assertEquals(Arrays.asList("0", "5", "10"), offsets);
    }
}
