/*
 * Covers downloading from an item page and managing the result in the Downloads tab. The backend's
 * feed is replaced through the backend.data system property before the host is built. The rental
 * is granted by handing a built entitlement to TvodApiManager. After that, the page's download
 * button drives the state kept in AppFeedManager.downloadStateMap under the item's content id, and
 * the file lands in the .Videos folder as that id plus .mp4. Helpers find text in dialogs, bottom
 * sheets and rows, because several checks read what is shown rather than app state. File lengths
 * are compared against SIZE, the length the backend is expected to serve.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementRequestModel;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.features.parentallock.ParentalLockActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.themes.downloads.DownloadActionsBottomSheet;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity;

/**
 * Download a rented film from its page: the terms first, then the file from the backend, paused
 * and resumed where it stopped; the Downloads tab lists it with its size and rental end, plays it
 * from its file after the parental code, and removing it there deletes the file.
 */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w400dp-h2000dp")
public class DownloadJobTest {
    /**
     * The rented film's content id; it is the key in downloadStateMap and the file's base name.
     */
    private static final String CID = "c-vid-3";
    /**
     * 65536 bytes. The finished file and the saved details must both have exactly this length, and
     * the list shows it as 64.0 KB.
     */
    private static final int SIZE = 64 * 1024;
    private AppHost host;

    @After
    public void stop() {
        // Cleanup goes through LoginJobTest.stop rather than host.stop, so the log-in tests'
        // teardown applies here too.
        LoginJobTest.stop(host);
    }

    /** The host on a feed whose country list rates PG films mature (asked the code, or refused without one). */
    private static AppHost pgMatureHost() throws Exception {
        // Set as a system property before new AppHost, so the host built next serves a feed that
        // lists PG and R as the US ratings.
        System.setProperty("backend.data", LoginJobTest.dataWithFeed("{\"countryParentalRatings\": {\"US\": [\"PG\", \"R\"]}}").toString());
        return new AppHost(true);
    }

    /**
     * One download from start to removal: terms, start, pause with a partial file, resume to SIZE,
     * listing with size and expiry, local playback after the PIN, and removal of both file and
     * state.
     */
    @Test
    public void rentedFilmDownloadsPausesResumesAndIsRemovedFromTheDownloadsTab() throws Exception {
        host = pgMatureHost();
        MainActivity main = CatalogueUser.start(host);
        InterstitialActivity page = rentedFilmPage(main, "family@combo88.example", "family123"); // a user with a parental code
        View download = page.findViewById(R.id.linearLayoutDownload);
        assertTrue(download.isShown());

        CatalogueUser.tap(download);
        // After the tap, the terms dialog is the latest dialog; on failure, the assertion message
        // dumps the page's texts.
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertTrue(AppHost.visibleTexts(page).toString(), found(terms.getWindow().getDecorView(), "Download terms") != null);
        ((AlertDialog) terms).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the terms starts the download: the test waits for the state map to hold 1002
        // for CID, and the button label must then read Downloading.
        host.waitUntil(() -> Integer.valueOf(1002).equals(AppFeedManager.downloadStateMap.get(CID)), 10_000, "download not started");
        assertEquals("Downloading", label(page));

        CatalogueUser.tap(download); // while downloading: pause
        CatalogueUser.settle(host, 500);
        // The pause is checked twice, in the state map and on the label.
        assertEquals(Integer.valueOf(1003), AppFeedManager.downloadStateMap.get(CID));
        assertEquals("Paused", label(page));
        // This only requires that fewer than SIZE bytes are on disk; the full length checked after
        // resuming is what the download must reach.
        long kept = file().length();
        assertTrue(kept + " of " + SIZE, kept < SIZE);

        CatalogueUser.tap(download); // paused: its sheet, resume
        CatalogueUser.settle(host, 500);
        // Resume is a row of the DownloadActionsBottomSheet that the previous tap opened, found by
        // its text.
        CatalogueUser.tap(sheetRow(page, "Resume download"));
        // Twenty seconds for the rest of the file; the state must reach 1004 before the sizes are
        // compared.
        host.waitUntil(() -> Integer.valueOf(1004).equals(AppFeedManager.downloadStateMap.get(CID)), 20_000, "download not finished");
        assertEquals(SIZE, file().length());
        // The size saved through PersistentManager must agree with the file on disk.
        assertEquals(SIZE, PersistentManager.getDownloadingDetailsModel(CID).getFileSize());
        assertEquals("Complete", label(page));

        // Finishing the page returns to home, so the Downloads tab can be selected on main.
        page.finish();
        CatalogueUser.settle(host, 500);
        main.tabLayout.getTabAt(3).select();
        host.waitUntil(() -> !rowTexts(main, R.id.videoTitle).isEmpty(), 10_000, "no download listed");
        assertEquals(List.of("Desert Run"), rowTexts(main, R.id.videoTitle));
        // The byte count shown in kilobytes with one decimal: 65536 / 1024 = 64.0.
        assertEquals(List.of("64.0 KB"), rowTexts(main, R.id.videoFileSize));
        String expiry = rowTexts(main, R.id.tvFileStatus).get(0);
        assertTrue(expiry, expiry.startsWith("Expires on ")); // the 48-hour rental ends within 30 days

        CatalogueUser.tap(CatalogueUser.find(main, v -> v.getId() == R.id.videoTitle).get(0)); // play it: the parental code first
        ParentalLockActivity lock = host.waitFor(ParentalLockActivity.class, 10_000);
        CatalogueUser.settle(host, 500);
        // 1234 is the parental code set on the account this test signs in with.
        ParentalLockJobTest.enterPin(lock, "1234");
        VideoActivity video = host.waitFor(VideoActivity.class, 10_000);
        StyledPlayerView player = video.findViewById(R.id.player_view);
        host.waitUntil(() -> player.getPlayer() != null && player.getPlayer().getCurrentMediaItem() != null, 10_000, "no media");
        // Playback must come from the local file's URI, not from a stream.
        assertEquals(Uri.fromFile(file()), player.getPlayer().getCurrentMediaItem().localConfiguration.uri);
        video.finish();
        // The player is finished directly; the wait covers the move back to main.
        host.waitUntil(() -> host.top() == main, 10_000, "not back on the downloads");
        CatalogueUser.settle(host, 500);

        // The first row's options button opens the same actions sheet, which now offers removal.
        CatalogueUser.tap(CatalogueUser.find(main, v -> v.getId() == R.id.ivDotOptions).get(0));
        CatalogueUser.settle(host, 500);
        CatalogueUser.tap(sheetRow(main, "Remove download"));
        CatalogueUser.settle(host, 500);
        // Removal must delete the file, drop the CID entry from the state map and leave the list
        // empty.
        assertFalse(file().exists());
        assertFalse(AppFeedManager.downloadStateMap.containsKey(CID));
        assertTrue(rowTexts(main, R.id.videoTitle).isEmpty());
    }

    /** From home: the rented film's page, signed in as the user, the rental paid by the test itself. */
    private InterstitialActivity rentedFilmPage(MainActivity main, String email, String password) throws Exception {
        ItemPageJobTest.openMovie(host, main, "Desert Run");
        InterstitialActivity page = host.waitFor(InterstitialActivity.class, 10_000);
        CatalogueUser.settle(host, 1500);
        CatalogueUser.tap(page.findViewById(R.id.tvodLLBundleTierSingleView)); // logged out: log in first
        LoginActivity login = host.waitFor(LoginActivity.class, 10_000);
        // Unlike CatalogueUser.logIn, this types the caller's credentials, so either account can
        // be used, and it reads the title without a null check.
        if (!login.getString(R.string.kLogIn).contentEquals(((TextView) login.findViewById(R.id.loginTitle)).getText())) {
            CatalogueUser.tap(login.findViewById(R.id.switchModeText));
        }
        ((TextView) login.findViewById(R.id.emailEditText)).setText(email);
        ((TextView) login.findViewById(R.id.passwordEditText)).setText(password);
        CatalogueUser.tap(login.findViewById(R.id.loginButton));
        CatalogueUser.settle(host, 300);
        Dialog consent = ShadowDialog.getLatestDialog();
        // Same consent handling as CatalogueUser.logIn: the button is pressed only if an
        // AlertDialog is showing.
        if (consent instanceof AlertDialog && consent.isShowing()) ((AlertDialog) consent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(InterstitialActivity.class, 10_000);
        CatalogueUser.settle(host, 1500);
        SaveEntitlementRequestModel rental = new SaveEntitlementRequestModel(); // the rental, paid by the test itself
        rental.setBundle_token("bundle-rent-3");
        rental.setProduct_id("c88.rent48");
        rental.setPlatform("android");
        // cid is set to CID, the same key that the download and file assertions look up.
        rental.setCid(CID);
        TvodApiManager.INSTANCE.saveEntitlement(rental, page);
        CatalogueUser.settle(host, 2500);
        if (host.top() instanceof ParentalLockActivity) host.top().onBackPressed(); // the rental asks the code to play: not now
        // Waiting for the page again makes sure it is on top whichever branch ran above.
        host.waitFor(InterstitialActivity.class, 10_000);
        return page;
    }

    /** A rated (mature) film: no download while the user has set no parental code. */
    @Test
    public void noDownloadOfAMatureFilmWithoutAParentalCode() throws Exception {
        host = pgMatureHost();
        MainActivity main = CatalogueUser.start(host);
        // This account has no parental code, unlike the one in the first test.
        InterstitialActivity page = rentedFilmPage(main, "viewer@combo88.example", "secret123");
        CatalogueUser.tap(page.findViewById(R.id.linearLayoutDownload));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the terms
        CatalogueUser.settle(host, 500);
        // The refusal replaces the terms as the latest dialog and must carry the parental-not-set
        // message.
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertTrue(found(refusal.getWindow().getDecorView(), page.getString(R.string.parental_not_set_download)) != null);
        // Nothing started: there is no state entry and no file.
        assertFalse(AppFeedManager.downloadStateMap.containsKey(CID));
        assertFalse(file().exists());
    }

    /** Terms that the feed gives a title but no text still show before a download. */
    @Test
    public void termsWithoutTextStillShowBeforeTheDownload() throws Exception {
        // The download section gives a title and a terms URL but no body text.
        System.setProperty("backend.data", LoginJobTest.dataWithFeed("{\"download\": {\"tosActive\": true, \"tosPopup\": true,"
                + " \"tosTitle\": \"Download terms\", \"tosUrl\": \"${base}/terms\", \"adSupport\": true, \"isDarkTheme\": true}}").toString());
        host = new AppHost(true);
        MainActivity main = CatalogueUser.start(host);
        GenericUtilsKt.showDownloadTOSPopup(main, AppFeedManager.getItem("vid-3")); // as the page's download button does
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        // Only the title is checked; finding it proves the popup opened despite the missing text.
        assertTrue(found(terms.getWindow().getDecorView(), "Download terms") != null);
    }

    /**
     * A downloaded episode lists as its series, which opens to the episode under its season and
     * plays it; an item the backend says is not for the app's region is marked so, tells why and
     * does not play.
     */
    @Test
    public void downloadedEpisodeListsUnderItsSeasonAndARegionBlockedOneIsMarked() throws Exception {
        host = new AppHost(true);
        MainActivity main = CatalogueUser.start(host);
        SettingActivity settings = LoginJobTest.logInFromSettings(host, "family@combo88.example", "family123"); // rated items need a parental code
        settings.finish();
        host.waitUntil(() -> host.top() == main, 10_000, "not back home");
        for (String id : new String[]{"ep-1", "cards-1"}) { // as their pages' download buttons do past the terms
            // Each download is started directly, and the test waits for 1004 under its content id,
            // formed as c- plus the item id, for example c-ep-1.
            GenericUtilsKt.startTVODVideoDownloading(main, AppFeedManager.getItem(id));
            host.waitUntil(() -> Integer.valueOf(1004).equals(AppFeedManager.downloadStateMap.get("c-" + id)), 20_000, id + " not downloaded");
        }

        main.tabLayout.getTabAt(3).select();
        host.waitUntil(() -> rowTexts(main, R.id.videoTitle).size() == 2, 10_000, "downloads not listed");
        // The episode is listed under its series' title, and the second row is the cards item.
        assertEquals(List.of("Kitchen Stories", "Garden Tour"), rowTexts(main, R.id.videoTitle));
        // Only one status line is shown, so only one row carries a status, and its text is the
        // region message.
        assertEquals(List.of("Not available in your region"), rowTexts(main, R.id.tvFileStatus));
        CatalogueUser.tap(CatalogueUser.find(main, v -> v.getId() == R.id.videoTitle).get(1)); // no play
        CatalogueUser.settle(host, 500);
        // Still on main: the blocked row did not open a player.
        assertTrue(host.top() == main);
        CatalogueUser.tap(CatalogueUser.find(main, v -> v.getId() == R.id.ivInfo).get(1)); // its info: why
        CatalogueUser.settle(host, 300);
        // dialogMessage reads the latest dialog's message, which must be the region explanation.
        assertEquals(main.getString(R.string.kVideoNotAvailableRegionPopUpMessage), LoginJobTest.dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        CatalogueUser.tap(CatalogueUser.find(main, v -> v.getId() == R.id.videoTitle).get(0)); // the series: its seasons
        // Opening the series replaces the rows with its downloaded episodes: only Bread, shown
        // under a Season 1 header.
        host.waitUntil(() -> rowTexts(main, R.id.videoTitle).equals(List.of("Bread")), 10_000, "no downloaded episode");
        assertTrue(CatalogueUser.text(main, "Season 1").isShown());
        CatalogueUser.tap(CatalogueUser.find(main, v -> v.getId() == R.id.videoTitle).get(0));
        // The PIN screen may or may not come first, so both outcomes are accepted and the PIN is
        // entered only when asked.
        host.waitUntil(() -> host.top() instanceof VideoActivity || host.top() instanceof ParentalLockActivity, 10_000, "no play");
        if (host.top() instanceof ParentalLockActivity) {
            CatalogueUser.settle(host, 500);
            ParentalLockJobTest.enterPin((ParentalLockActivity) host.top(), "1234");
        }
        VideoActivity video = host.waitFor(VideoActivity.class, 10_000);
        StyledPlayerView player = video.findViewById(R.id.player_view);
        host.waitUntil(() -> player.getPlayer() != null && player.getPlayer().getCurrentMediaItem() != null, 10_000, "no media");
        // The episode's file is c-ep-1.mp4 in the same .Videos folder that file() uses.
        assertEquals(Uri.fromFile(new File(FileManager.getFolderOnExternalDirectory(".Videos"), "c-ep-1.mp4")),
                player.getPlayer().getCurrentMediaItem().localConfiguration.uri);
    }

    /**
     * Where the app downloads CID: c-vid-3.mp4 inside the .Videos folder that FileManager returns.
     */
    private static File file() {
        return new File(FileManager.getFolderOnExternalDirectory(".Videos"), CID + ".mp4");
    }

    /** The texts of the shown views with this id. */
    private static List<String> rowTexts(MainActivity main, int id) {
        List<String> texts = new ArrayList<>();
        // Each match is cast to TextView, so the id must belong only to text views.
        for (View view : CatalogueUser.find(main, v -> v.getId() == id)) texts.add(((TextView) view).getText().toString());
        return texts;
    }

    /**
     * The download button's label, which reads Downloading, Paused or Complete in the first test.
     */
    private static String label(InterstitialActivity page) {
        return ((TextView) page.findViewById(R.id.tvTvodDonwload)).getText().toString();
    }

    /** The row of the download actions sheet the activity shows that reads text. */
    private static View sheetRow(FragmentActivity activity, String text) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        // The sheet is found by a tag equal to its class name; a missing sheet and a missing row
        // both fail with the same message.
        DownloadActionsBottomSheet sheet = (DownloadActionsBottomSheet) fragments.findFragmentByTag(DownloadActionsBottomSheet.class.getName());
        View row = sheet == null ? null : found(sheet.requireView(), text);
        if (row == null) throw new AssertionError("no sheet row " + text + " in " + sheet);
        return row;
    }

    /**
     * Unlike CatalogueUser.find, this takes any root, such as a dialog's or a sheet's, and does
     * not skip hidden views; it returns the first exact match depth first, or null.
     */
    private static View found(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = found(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
