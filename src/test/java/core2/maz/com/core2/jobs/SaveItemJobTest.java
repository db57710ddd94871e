/*
 * Walks one signed-in user through saving an item and then finding it from two entries of the My
 * List tab. The favourite control on the item page is tapped, the page is left with back, and the
 * Favorites screen and then the Saved screen must each list the item. Log-in comes first because
 * the favourites list is fetched for the user. The settle calls give each tap time to open its
 * screen before the next lookup by text.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import core2.maz.com.core2.R;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity;

/** Save an item on its page, then find it in the user's lists: Favorites and the saved items. */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SaveItemJobTest {
    private AppHost host;

    @After
    public void stop() {
        if (host != null) host.stop();
    }

    @Test
    public void itemSavedOnItsPageShowsInFavoritesAndInTheSavedList() throws Exception {
        host = new AppHost(true);
        MainActivity main = CatalogueUser.start(host);
        // Logging in before saving ties the favourite to the account whose list the My List tab
        // fetches later.
        BrowseSectionJobTest.logIn(host, main);

        // Scrolls the home list to position 5 so that the "Cards" row is laid out and can be found
        // by its text.
        CatalogueUser.scrollTo(host, CatalogueUser.list(main), 5);
        CatalogueUser.tap(CatalogueUser.text(main, "Cards"));
        CatalogueUser.settle(host, 1500);
        CatalogueUser.tap(CatalogueUser.text(main, "Garden Tour"));
        InterstitialActivity page = host.waitFor(InterstitialActivity.class, 10_000);
        CatalogueUser.settle(host, 1500);
        // The text with a trailing period is matched exactly, which tells the summary apart from
        // the title "Garden Tour".
        assertTrue(CatalogueUser.text(page, "Garden Tour.").isShown()); // the page shows the item's summary
        CatalogueUser.tap(page.findViewById(R.id.linearLayoutViewFavourite));
        CatalogueUser.settle(host, 1500);
        page.onBackPressed();
        // host.top() returning main confirms that the item page has finished and the home activity
        // is in front again.
        host.waitUntil(() -> host.top() == main, 10_000, "no return to home");

        // Passing false switches pages without smooth scrolling, so no animation has to finish
        // before the next lookup.
        main.viewPager.setCurrentItem(2, false); // My List: the favourites list, fetched for the user
        CatalogueUser.settle(host, 1000);
        CatalogueUser.tap(CatalogueUser.text(main, "Favorites"));
        CatalogueUser.settle(host, 2000);
        assertEquals("Favorites", String.valueOf(main.toolbar.getTitle()));
        assertTrue(CatalogueUser.text(main, "Garden Tour").isShown());
        // Back from the Favorites screen returns to the My List menu, where the Saved entry is
        // found.
        main.onBackPressed();
        CatalogueUser.settle(host, 500);
        CatalogueUser.tap(CatalogueUser.text(main, "Saved")); // and the saved items screen
        CatalogueUser.settle(host, 2000);
        // "f2" is the tag looked up for page 2's fragment. Its baseContainer must hold a
        // SaveFragment, which shows that the Saved entry opened that screen and not another list
        // showing the same item.
        BaseFragment tab = (BaseFragment) main.getSupportFragmentManager().findFragmentByTag("f2");
        assertTrue(tab.getChildFragmentManager().findFragmentById(R.id.baseContainer) instanceof SaveFragment);
        assertTrue(CatalogueUser.text(main, "Garden Tour").isShown());
    }
}
