/*
 * Drives the purchase flow end to end through AppHost and the CatalogueUser helpers: open an item
 * page, tap its offer, log in when asked, then tap again. The host's store never completes a
 * payment, so each attempt ends in the cannot-be-completed toast. The entitlement request the app
 * built is left in AppConstants for the test to inspect. The first test then hands that same
 * request to TvodApiManager.saveEntitlement itself, which unlocks the page and later lists the
 * item under Purchased. Each test builds its own host, and the After method stops it.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity;
import core2.maz.com.core2.ui.themes.interstitial.MorePurchaseOptionsActivity;
import core2.maz.com.core2.ui.themes.interstitial.SubscriptionsDurationsScreenActivity;

/**
 * Buy an item: its page offers the feed's purchase (or all its offers, a subscription's periods);
 * the store here answers unpaid, so the item stays locked until the test itself grants the purchase.
 */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BuyItemJobTest {
    /**
     * JUnit makes a new instance for every test, so this stays null until the test assigns it;
     * stop() checks for that case.
     */
    private AppHost host;

    @After
    public void stop() {
        if (host != null) host.stop();
    }

    /**
     * Follows one item from locked to owned: the shown offer and its price label, the refused
     * attempt, the granted entitlement, and its place in the Purchased list.
     */
    @Test
    public void purchaseStaysLockedUnpaidAndOpensOnceGrantedThenShowsInPurchased() throws Exception {
        host = new AppHost(true);
        MainActivity main = CatalogueUser.start(host);
        ItemPageJobTest.openMovie(host, main, "City Lights");
        InterstitialActivity page = host.waitFor(InterstitialActivity.class, 10_000);
        CatalogueUser.settle(host, 1500);
        // The single-tier offer bar; being shown means the item is locked and sold for one price.
        View buy = page.findViewById(R.id.tvodLLBundleTierSingleView);
        assertTrue(buy.isShown());
        assertEquals("Buy $9.99", ((TextView) page.findViewById(R.id.tvodBundleTierSingleViewText)).getText().toString());

        CatalogueUser.tap(buy); // logged out: log in first
        CatalogueUser.logIn(host);
        // The activity returned here is not kept; the later lookups go through page, so they rely
        // on the app coming back to that same page instance.
        host.waitFor(InterstitialActivity.class, 10_000);
        CatalogueUser.settle(host, 1500);
        // This second tap, now logged in, reaches the store, which answers unpaid.
        CatalogueUser.tap(page.findViewById(R.id.tvodLLBundleTierSingleView));
        CatalogueUser.settle(host, 2000);
        // The refusal shows only as a toast, and the offer bar stays, so nothing was unlocked.
        assertEquals(page.getString(R.string.text_purchase_cannot_be_completed), ShadowToast.getTextOfLatestToast());
        assertTrue(page.findViewById(R.id.tvodLLBundleTierSingleView).isShown());
        // The request sent to the store is already recorded, and its bundle token names the offer
        // tapped; that same object is replayed below as if paid.
        assertEquals("bundle-buy-4", AppConstants.getEntitlementRequestModel().getBundle_token());

        // The store's answer for a paid purchase, which only this test gives.
        TvodApiManager.INSTANCE.saveEntitlement(AppConstants.getEntitlementRequestModel(), page);
        // Gives the entitlement call and the page refresh time to run before checking that the
        // offer bar gave way to the play button.
        CatalogueUser.settle(host, 2500);
        assertFalse(page.findViewById(R.id.tvodLLBundleTierSingleView).isShown());
        assertTrue(page.findViewById(R.id.relLayPlay).isShown());
        // At most three back presses, so a screen that never closes cannot loop forever; the loop
        // stops as soon as home is on top.
        for (int i = 0; i < 3 && host.top() != main; i++) { // the bought item plays at once (behind its PIN question): back home
            host.top().onBackPressed();
            CatalogueUser.settle(host, 500);
        }
        main.viewPager.setCurrentItem(2, false); // My List: the purchased list, fetched for the user
        CatalogueUser.settle(host, 1000);
        CatalogueUser.tap(CatalogueUser.text(main, "Purchased"));
        CatalogueUser.settle(host, 2000);
        // Found only if the purchased list fetched for the logged-in user includes the item just
        // granted.
        assertTrue(CatalogueUser.text(main, "City Lights").isShown());
    }

    @Test
    public void moreOptionsListEveryOfferAndASubscriptionItsPeriodsOneOfWhichIsAskedOfTheStore() throws Exception {
        host = new AppHost(true);
        MainActivity main = CatalogueUser.start(host);
        // Row 5 of home is scrolled in so that the Cards title is shown; text() only sees shown
        // views.
        CatalogueUser.scrollTo(host, CatalogueUser.list(main), 5);
        CatalogueUser.tap(CatalogueUser.text(main, "Cards"));
        CatalogueUser.settle(host, 1500);
        CatalogueUser.scrollTo(host, CatalogueUser.list(main), 2);
        CatalogueUser.tap(CatalogueUser.text(main, "Star Gala")); // sold as a rental, a purchase and by subscription
        InterstitialActivity page = host.waitFor(InterstitialActivity.class, 10_000);
        CatalogueUser.settle(host, 1500);
        CatalogueUser.tap(page.findViewById(R.id.tvodLLMorePurchaseOptions));
        MorePurchaseOptionsActivity options = host.waitFor(MorePurchaseOptionsActivity.class, 10_000);
        CatalogueUser.settle(host, 1000);
        // containsAll lets other offers or labels show as well; only these three must be present.
        assertTrue(AppHost.visibleTexts(options).containsAll(List.of("48-hour rental $ 2.99", "Monthly pass", "Buy $ 9.99")));
        CatalogueUser.tap(CatalogueUser.text(options, "Monthly pass"));
        SubscriptionsDurationsScreenActivity periods = host.waitFor(SubscriptionsDurationsScreenActivity.class, 10_000);
        CatalogueUser.settle(host, 1000);
        assertTrue(AppHost.visibleTexts(periods).containsAll(List.of("$4.99/month", "$49.99/year", "Starts with a 7 day free trial")));

        CatalogueUser.tap(CatalogueUser.text(periods, "$49.99/year")); // logged out: log in first
        CatalogueUser.logIn(host);
        // Unlike the first test, this waits for the periods screen itself to be on top, because
        // that screen is tapped again.
        host.waitUntil(() -> host.top() == periods, 10_000, "no return to the periods");
        CatalogueUser.tap(CatalogueUser.text(periods, "$49.99/year"));
        CatalogueUser.settle(host, 2000);
        assertEquals(periods.getString(R.string.text_purchase_cannot_be_completed), ShadowToast.getTextOfLatestToast());
        // The product id names the yearly period chosen and the bundle token names the
        // subscription offer; both stay on the request model after the refusal.
        assertEquals("c88.yearly", AppConstants.getEntitlementRequestModel().getProduct_id());
        assertEquals("bundle-sub", AppConstants.getEntitlementRequestModel().getBundle_token());
    }
}
