/*
 * Drives the catalogue screens as a user would, through CatalogueUser taps, scrolls and settles,
 * and checks titles, item counts and badges. Each test builds its own AppHost, and the @After hook
 * stops it through LoginJobTest.stop. The tests rely on the feed's fixed order of home rows:
 * positions 0 to 2 are Featured, Movies and Shows, and 3 onward hold one row per theme, so
 * scrollTo positions choose rows by index. shownList, shows and lockOf are package-visible; cellOf
 * climbs from a title's view to its cell.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;

/** Browse: the home section's rows, a row's grid with its lock badges, a pull-to-refresh, each theme's cells, CTA, banner, default row, user lists. */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BrowseSectionJobTest {
    private AppHost host;

    @After
    public void stop() {
        LoginJobTest.stop(host);
    }

    @Test
    public void homeRowOpensItsGridWithLocksOnTheItemsForSaleAndRefreshes() throws Exception {
        Path data = LoginJobTest.dataWithFeed("{}");
        // The data folder is kept so the test can later rewrite its feed.json and have the backend
        // serve the change.
        System.setProperty("backend.data", data.toString());
        host = new AppHost(true);
        MainActivity main = CatalogueUser.start(host);

        RecyclerView home = CatalogueUser.list(main);
        assertEquals(10, home.getAdapter().getItemCount()); // Featured, Movies, Shows and one row per theme, in the edge theme
        // Where the player left Desert Run: a quarter in, its badge shows.
        RememberSpot.getInstance(main).setRememberSpotForItem(AppFeedManager.getItem("vid-3"), 300f, 1200f, "vid-3");
        // The remember spot is stored before this tap, so the Movies cells bind with it; 300 of
        // 1200 is the 25 percent asserted on Desert Run's progress bar.
        CatalogueUser.tap(CatalogueUser.text(main, "Movies"));
        CatalogueUser.settle(host, 1500);

        assertEquals("Movies", String.valueOf(main.toolbar.getTitle()));
        assertEquals(25, ((ProgressBar) cellOf(main, "Desert Run").findViewById(R.id.rememberSpot)).getProgress());
        RecyclerView grid = CatalogueUser.list(main);
        // Three films before the refresh: City Lights, Desert Run and Night Shift.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, lockOf(main, "City Lights")); // sold as a purchase
        assertEquals(View.VISIBLE, lockOf(main, "Desert Run")); // sold as a rental
        // Night Shift, the third cell, is looked up only after scrolling to it, since the list
        // holds views only for cells on screen.
        CatalogueUser.scrollTo(host, grid, 2);
        assertEquals(View.GONE, lockOf(main, "Night Shift"));

        // f0 is the tag the pager's fragment adapter gives the first tab's page; the grid shown in
        // it is the fragment in its baseContainer.
        BaseFragment tab = (BaseFragment) main.getSupportFragmentManager().findFragmentByTag("f0");
        RecyclerFragment shown = (RecyclerFragment) tab.getChildFragmentManager().findFragmentById(R.id.baseContainer);
        // The backend's feed gains a film: the pull-down gesture brings it into the grid.
        JsonObject feed = JsonParser.parseString(Files.readString(data.resolve("feed.json"))).getAsJsonObject();
        JsonObject film = JsonParser.parseString("{\"identifier\": \"vid-6\", \"type\": \"vid\", \"title\": \"Late Show\"}").getAsJsonObject();
        // The new film goes into the second menu of the first section, the Movies row, which takes
        // its grid from 3 to 4 items.
        feed.getAsJsonArray("sections").get(0).getAsJsonObject().getAsJsonArray("menus").get(1).getAsJsonObject().getAsJsonArray("menus").add(film);
        Files.writeString(data.resolve("feed.json"), feed.toString());
        // The backend is taken down and brought up again after feed.json changes, before the
        // refresh asks for the feed.
        host.backendDown();
        host.backendUp();
        SwipeRefreshLayout pull = shown.getView().findViewById(R.id.swipeRefreshLayout);
        pull.setRefreshing(true); // the pull-down gesture
        // onRefresh is called directly, because setRefreshing does not call the listener; the wait
        // below ends when the fragment clears the spinner.
        shown.onRefresh();
        host.waitUntil(() -> !pull.isRefreshing(), 20_000, "refresh not finished");
        assertEquals(4, CatalogueUser.list(main).getAdapter().getItemCount());

        // Back leaves the Movies grid for home, whose rows show their grid titles again.
        main.onBackPressed();
        CatalogueUser.settle(host, 500);
        assertEquals("Home", String.valueOf(main.toolbar.getTitle()));
        assertFalse(CatalogueUser.find(main, v -> v.getId() == R.id.simpleGridTitle).isEmpty());
    }

    @Test
    public void eachThemedRowOpensInItsThemeWithItsCells() throws Exception {
        host = new AppHost(true);
        MainActivity main = CatalogueUser.start(host);
        // Each pair is a row title and a cell title that its theme's page shows; row i sits at
        // home position 3 + i.
        String[][] rows = {{"Headlines", "Morning Brief"}, {"Mosaic", "Harbour Walk"}, {"Cards", "Garden Tour"},
                {"Video grid", "Snow Peaks"}, {"Big cards", "Jazz Night"}, {"Full tiles", "Sky Lines"}, {"Covers", "Sun Rise"}};
        for (int i = 0; i < rows.length; i++) {
            // Scrolling first makes the row's view exist before its title is looked up and tapped.
            CatalogueUser.scrollTo(host, CatalogueUser.list(main), 3 + i);
            CatalogueUser.tap(CatalogueUser.text(main, rows[i][0]));
            CatalogueUser.settle(host, 1500);
            assertEquals(rows[i][0], String.valueOf(main.toolbar.getTitle()));
            assertTrue(CatalogueUser.text(main, rows[i][1]).isShown());
            // Back after each row restores home before the next scroll.
            main.onBackPressed();
            CatalogueUser.settle(host, 500);
        }
        CatalogueUser.scrollTo(host, CatalogueUser.list(main), 0);
        CatalogueUser.tap(CatalogueUser.text(main, "Featured"));
        CatalogueUser.settle(host, 1500);
        CatalogueUser.tap(CatalogueUser.text(main, "Ocean Depths"));
        host.waitUntil(() -> host.top() != main, 10_000, "the hero cell's tap opened nothing"); // its play path
    }

    @Test
    public void sectionsShowTheirCtaAndBannerAndOpenTheirDefaultRow() throws Exception {
        host = new AppHost(true);
        MainActivity main = CatalogueUser.start(host);
        TextView cta = main.findViewById(R.id.ctaView);
        ViewPager2 banner = main.findViewById(R.id.bannerPager);
        // Position 6 is Video grid, the fourth theme row (3 + 3).
        CatalogueUser.scrollTo(host, CatalogueUser.list(main), 6);
        CatalogueUser.tap(CatalogueUser.text(main, "Video grid")); // a video grid shows the feed's global call to action
        CatalogueUser.settle(host, 1500);
        assertTrue(cta.isShown());
        assertEquals("Video grid", cta.getText().toString());
        main.onBackPressed();
        CatalogueUser.settle(host, 500);
        // The CTA shows only on the video grid page, so going back hides it.
        assertFalse(cta.isShown());

        // Position 8 is Full tiles (3 + 5).
        CatalogueUser.scrollTo(host, CatalogueUser.list(main), 8);
        CatalogueUser.tap(CatalogueUser.text(main, "Full tiles")); // its banner: the Featured items
        CatalogueUser.settle(host, 1500);
        assertTrue(banner.isShown());
        assertEquals(3, banner.getAdapter().getItemCount());
        main.onBackPressed();
        CatalogueUser.settle(host, 500);
        assertFalse(banner.isShown());

        // Position 9 is Covers (3 + 6); inside it, the list's position 2 is the Archive row.
        CatalogueUser.scrollTo(host, CatalogueUser.list(main), 9);
        CatalogueUser.tap(CatalogueUser.text(main, "Covers"));
        CatalogueUser.settle(host, 1500);
        CatalogueUser.scrollTo(host, CatalogueUser.list(main), 2);
        CatalogueUser.tap(CatalogueUser.text(main, "Archive")); // opens its default row, Spring
        CatalogueUser.settle(host, 2500);
        assertEquals("Spring", String.valueOf(main.toolbar.getTitle()));
        assertTrue(CatalogueUser.text(main, "Blossom").isShown());
    }

    @Test
    public void aStartedItemShowsInContinueWatchingWhichRefreshesAndInHistory() throws Exception {
        host = new AppHost(true);
        MainActivity main = CatalogueUser.start(host);
        // Logs in before playing, because the test then reads this viewer's Continue watching and
        // History lists.
        logIn(host, main);
        CatalogueUser.tap(CatalogueUser.text(main, "Featured"));
        CatalogueUser.settle(host, 1500);
        CatalogueUser.tap(CatalogueUser.text(main, "Ocean Depths"));
        host.waitFor(VideoActivity.class, 20_000);
        CatalogueUser.settle(host, 2000); // the player reports the stream
        backTo(main);

        // Page index 2 is My List; false skips the scroll animation, so the page is current at
        // once.
        main.viewPager.setCurrentItem(2, false); // My List
        CatalogueUser.settle(host, 1000);
        CatalogueUser.tap(CatalogueUser.text(main, "Continue watching"));
        CatalogueUser.settle(host, 2000);
        // The My List page carries the tag f2, matching its pager index.
        RecyclerFragment shown = shownList(main, "f2");
        assertTrue(shows(shown.getView(), "Ocean Depths"));
        shown.onRefresh(); // the pull-down gesture fetches the list again
        host.waitUntil(() -> !((SwipeRefreshLayout) shown.getView().findViewById(R.id.swipeRefreshLayout)).isRefreshing(), 20_000, "refresh not finished");
        CatalogueUser.settle(host, 500);
        // The item must still be listed after the list is fetched again, not just after the first
        // load.
        assertTrue(shows(shown.getView(), "Ocean Depths"));
        main.onBackPressed();
        CatalogueUser.settle(host, 500);
        CatalogueUser.tap(CatalogueUser.text(main, "History"));
        CatalogueUser.settle(host, 2000);
        assertEquals("History", String.valueOf(main.toolbar.getTitle()));
        // History opens in the same page, so its list is looked up again under f2.
        assertTrue(shows(shownList(main, "f2").getView(), "Ocean Depths"));
    }

    @Test
    public void homeRowsAnswerATapAtOnceAfterLogInAndATabSwitch() throws Exception {
        host = new AppHost(true);
        MainActivity main = CatalogueUser.start(host);
        logIn(host, main); // home comes back, its list refreshed on resume
        CatalogueUser.tap(CatalogueUser.text(main, "Movies"));
        CatalogueUser.settle(host, 1500);
        assertEquals("Movies", String.valueOf(main.toolbar.getTitle()));
        CatalogueUser.tap(CatalogueUser.text(main, "City Lights"));
        // Any activity other than main on top counts as the tap having opened something.
        host.waitUntil(() -> host.top() != main, 10_000, "the item's tap opened nothing");
        backTo(main);

        // This back leaves the Movies row for home before the tab switch.
        main.onBackPressed();
        CatalogueUser.settle(host, 500);
        // Switches to the second tab and back, with a one-second settle after each, to check what
        // the first tab shows on return.
        main.tabLayout.getTabAt(1).select();
        CatalogueUser.settle(host, 1000);
        main.tabLayout.getTabAt(0).select();
        CatalogueUser.settle(host, 1000);
        assertEquals("Home", String.valueOf(main.toolbar.getTitle())); // not the row last opened in it
        // The tap right after the switch must open its row at once, which the title check
        // confirms.
        CatalogueUser.tap(CatalogueUser.text(main, "Featured"));
        CatalogueUser.settle(host, 1500);
        assertEquals("Featured", String.valueOf(main.toolbar.getTitle()));
    }

    @Test
    public void aSectionNamingNoLayoutOpensAsItsTab() throws Exception {
        // launchWithFeed returns a host that is already launched, so the test only waits for the
        // main screen.
        host = LoginJobTest.launchWithFeed("{\"sections\": [{\"identifier\": \"plain\", \"type\": \"menu\", \"title\": \"Plain\", \"menus\": ["
                + "{\"identifier\": \"plain-1\", \"type\": \"vid\", \"title\": \"Plain One\"}]}]}");
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        // The feed's one extra section lands on the fifth tab; with no layout named, it opens as
        // that tab and takes the section's title.
        main.tabLayout.getTabAt(4).select();
        CatalogueUser.settle(host, 1500);
        assertEquals("Plain", String.valueOf(main.toolbar.getTitle()));
    }

    /** From home: Settings, log in as the backend's viewer, back home. */
    static void logIn(AppHost host, MainActivity main) throws Exception {
        // Settings is opened from home, and the login is done from it; back then ends settings,
        // and main must be on top again within 10 seconds.
        SettingActivity settings = LoginJobTest.openSettings(host);
        settings.findViewById(R.id.textViewSettingLogIn).performClick();
        CatalogueUser.logIn(host);
        settings.onBackPressed();
        host.waitUntil(() -> host.top() == main, 10_000, "no return to home");
    }

    private void backTo(MainActivity main) throws Exception {
        // Presses back at most three times, stopping as soon as main is on top; after three
        // presses it returns even if main is still not on top.
        for (int i = 0; i < 3 && host.top() != main; i++) {
            host.top().onBackPressed();
            CatalogueUser.settle(host, 500);
        }
        CatalogueUser.settle(host, 1000);
    }

    static RecyclerFragment shownList(MainActivity main, String tab) {
        // The casts expect the tag to name a BaseFragment page holding a RecyclerFragment in
        // baseContainer; an unknown tag gives null and a NullPointerException on the next call.
        BaseFragment page = (BaseFragment) main.getSupportFragmentManager().findFragmentByTag(tab);
        return (RecyclerFragment) page.getChildFragmentManager().findFragmentById(R.id.baseContainer);
    }

    static boolean shows(View view, String text) {
        // A view that is not shown ends the search below it, since isShown is false for any view
        // with a hidden ancestor; the first match in depth-first order wins.
        if (!view.isShown()) return false;
        // contentEquals compares characters, so styled text still matches plain text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Visibility of the lock badge on the grid cell titled title. */
    static int lockOf(MainActivity main, String title) {
        // The lock badge is searched for only inside that title's own cell, so badges of other
        // cells are never read.
        return cellOf(main, title).findViewById(R.id.ivLock).getVisibility();
    }

    private static View cellOf(MainActivity main, String title) {
        // CatalogueUser.text finds the title's view, and the loop climbs its parents up to the
        // cell root cvRootContainer, so later lookups stay inside that one cell.
        View cell = CatalogueUser.text(main, title);
        while (cell.getId() != R.id.cvRootContainer) cell = (View) cell.getParent();
        return cell;
    }
}
