package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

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

/**
 * Buy an item: its page offers the feed's purchase; the store here answers unpaid, so the item
 * stays locked until the test itself grants the purchase, after which it opens.
 */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BuyItemJobTest {
    private AppHost host;

    @After
    public void stop() {
        if (host != null) host.stop();
    }

    @Test
    public void purchaseStaysLockedUnpaidAndOpensOnceGranted() throws Exception {
        host = new AppHost(true);
        MainActivity main = CatalogueUser.start(host);
        ItemPageJobTest.openMovie(host, main, "City Lights");
        InterstitialActivity page = host.waitFor(InterstitialActivity.class, 10_000);
        CatalogueUser.settle(host, 1500);
        View buy = page.findViewById(R.id.tvodLLBundleTierSingleView);
        assertTrue(buy.isShown());
        assertEquals("Buy $9.99", ((TextView) page.findViewById(R.id.tvodBundleTierSingleViewText)).getText().toString());

        CatalogueUser.tap(buy); // logged out: log in first
        CatalogueUser.logIn(host);
        host.waitFor(InterstitialActivity.class, 10_000);
        CatalogueUser.settle(host, 1500);
        CatalogueUser.tap(page.findViewById(R.id.tvodLLBundleTierSingleView));
        CatalogueUser.settle(host, 2000);
        assertEquals(page.getString(R.string.text_purchase_cannot_be_completed), ShadowToast.getTextOfLatestToast());
        assertTrue(page.findViewById(R.id.tvodLLBundleTierSingleView).isShown());
        assertEquals("bundle-buy-4", AppConstants.getEntitlementRequestModel().getBundle_token());

        // The store's answer for a paid purchase, which only this test gives.
        TvodApiManager.INSTANCE.saveEntitlement(AppConstants.getEntitlementRequestModel(), page);
        CatalogueUser.settle(host, 2500);
        assertFalse(page.findViewById(R.id.tvodLLBundleTierSingleView).isShown());
        assertTrue(page.findViewById(R.id.relLayPlay).isShown());
    }
}
