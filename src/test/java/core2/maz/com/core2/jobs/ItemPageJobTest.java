/*
 * Opens catalogue items from home and checks what their pages show, using CatalogueUser to scroll
 * the home list to a row, tap a title and settle. One test checks that a locked film's page shows
 * its metadata and its offer instead of play. The other walks a series into a season's episode
 * list and back. It then opens a free item's page and checks its actions, its hidden offer bars,
 * and that the trailer opens in the player flagged as a trailer. openMovie is shared with the
 * purchase and download tests as the way to a film's page.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import core2.maz.com.core2.R;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;
import core2.maz.com.core2.ui.themes.series.adapter.SeriesItemAdapter;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity;

/** Open an item: its page with the feed's metadata and actions, or a season's episodes (a row item the feed plays at once: ParentalLockJobTest). */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ItemPageJobTest {
    /**
     * Null until the test assigns it; stop() checks for that.
     */
    private AppHost host;

    @After
    public void stop() {
        if (host != null) host.stop();
    }

    /**
     * The title is read from tvTitle and the description is found as shown text; the offer bar and
     * the play button are checked as a pair.
     */
    @Test
    public void gridCellOpensTheItemPageWithItsMetadataAndOffer() throws Exception {
        host = new AppHost(true);
        MainActivity main = CatalogueUser.start(host);
        openMovie(host, main, "City Lights");
        InterstitialActivity page = host.waitFor(InterstitialActivity.class, 10_000);
        CatalogueUser.settle(host, 1500);

        assertEquals("City Lights", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(CatalogueUser.text(page, "A night in the city.").isShown());
        assertTrue(page.findViewById(R.id.tvodLLBundleTierSingleView).isShown()); // locked: its offer instead of play
        assertFalse(page.findViewById(R.id.relLayPlay).isShown());
    }

    @Test
    public void seasonListsItsEpisodesAndAPageOffersTrailerShareDownloadAndExtras() throws Exception {
        host = new AppHost(true);
        MainActivity main = CatalogueUser.start(host);
        // Row 2 of home is scrolled in so that the Shows title is shown and can be tapped.
        CatalogueUser.scrollTo(host, CatalogueUser.list(main), 2);
        CatalogueUser.tap(CatalogueUser.text(main, "Shows"));
        CatalogueUser.settle(host, 1500);
        CatalogueUser.tap(CatalogueUser.text(main, "Kitchen Stories")); // the series lists its seasons
        CatalogueUser.settle(host, 1500);
        CatalogueUser.tap(CatalogueUser.text(main, "Season 1")); // a season its episodes
        CatalogueUser.settle(host, 1500);
        // The list on screen now uses the episode adapter, so the titles below come from the
        // season.
        assertTrue(CatalogueUser.list(main).getAdapter() instanceof SeriesItemAdapter);
        assertTrue(CatalogueUser.text(main, "Bread").isShown());
        assertTrue(CatalogueUser.text(main, "Noodles").isShown());
        // One back press returns from the episodes to the seasons, as the toolbar title shows.
        main.onBackPressed();
        assertEquals("Kitchen Stories", String.valueOf(main.toolbar.getTitle())); // back on the series' seasons
        // Two more presses are needed to reach home, which is checked by the toolbar reading Home.
        for (int i = 0; i < 2; i++) main.onBackPressed();
        CatalogueUser.settle(host, 500);
        assertEquals("Home", String.valueOf(main.toolbar.getTitle()));

        CatalogueUser.scrollTo(host, CatalogueUser.list(main), 5);
        CatalogueUser.tap(CatalogueUser.text(main, "Cards"));
        CatalogueUser.settle(host, 1500);
        CatalogueUser.tap(CatalogueUser.text(main, "Garden Tour"));
        InterstitialActivity page = host.waitFor(InterstitialActivity.class, 10_000);
        CatalogueUser.settle(host, 2000);
        assertTrue(page.findViewById(R.id.linearLayoutShare).isShown()); // its row is shareable
        assertTrue(page.findViewById(R.id.linearLayoutDownload).isShown()); // free, downloadable, no video ads
        assertTrue(CatalogueUser.text(page, "Share").isShown() && CatalogueUser.text(page, "Trailer").isShown()); // its actions read their words
        // Every one of these offer bar ids must be hidden on this free page; a bar shown without
        // an offer fails here.
        for (int bar : new int[]{R.id.tvodSubTitleText, R.id.tvodIncludedSubscriptionText, R.id.tvodLLBundleTierSingleView, R.id.tvodLLBundleTierMultipleView,
                R.id.tvodLLMorePurchaseOptions, R.id.tvodLLHowToWatch, R.id.tvodLLEventStartText, R.id.tvodLLExtraLocked}) assertFalse(page.findViewById(bar).isShown()); // no empty offer bars
        assertTrue(CatalogueUser.text(page, "Extras").isShown()); // its extras tab, listing its clip
        assertTrue(CatalogueUser.text(page, "Planting Day").isShown());
        // The trailer button opens VideoActivity with is_trailer set; because the default is
        // false, a missing extra fails.
        CatalogueUser.tap(page.findViewById(R.id.linearLayoutTrailer));
        VideoActivity trailer = host.waitFor(VideoActivity.class, 10_000);
        assertTrue(trailer.getIntent().getBooleanExtra("is_trailer", false));
    }

    /** From home: the Movies row, then the cell titled title. */
    static void openMovie(AppHost host, MainActivity main, String title) throws Exception {
        // Row 1 of home holds the Movies row, so it is scrolled in before its title is looked up.
        CatalogueUser.scrollTo(host, CatalogueUser.list(main), 1);
        CatalogueUser.tap(CatalogueUser.text(main, "Movies"));
        CatalogueUser.settle(host, 1500);
        // Night Shift sits further down the Movies list, so that list is scrolled to position 2
        // first; the other titles are tapped as they appear.
        if ("Night Shift".equals(title)) CatalogueUser.scrollTo(host, CatalogueUser.list(main), 2);
        CatalogueUser.tap(CatalogueUser.text(main, title));
    }
}
