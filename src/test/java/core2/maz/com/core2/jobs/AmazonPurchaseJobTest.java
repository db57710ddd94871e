/*
 * Checks the Appstore purchase path. With the build's manufacturer set to Amazon, the launched app
 * stores no purchase at first. A test receipt is then added to PurchasingService, and the settings
 * restore is clicked. After that the receipt is fulfilled and shows up as exactly one stored IAP
 * record with its SKU. The @After hook passes the host to LoginJobTest.stop, so its servers close
 * even when an assertion fails.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.ui.activities.MainActivity;

/** On an Amazon device the app asks the Appstore for purchases: none at start, then a restore grants the one made. */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AmazonPurchaseJobTest {
    private AppHost host;

    @After
    public void stopServers() {
        LoginJobTest.stop(host);
    }

    @Test
    public void unpaidAtStartThenRestoreGrantsTheAppstorePurchase() throws Exception {
        // Set before the host is built and launched, so the app sees an Amazon device from its
        // first start.
        ShadowBuild.setManufacturer("Amazon");
        host = new AppHost(true);
        host.launch();
        host.waitFor(MainActivity.class, 60_000);
        // One more second after the main screen appears gives any purchase query made at start
        // time to finish before the store is checked to be empty.
        host.step(java.time.Duration.ofSeconds(1));
        assertTrue(PurchaseSynUtils.getPurchasedStoredRecords().isEmpty());

        PurchasingService.addTestReceipt(new Receipt("receipt-1", "c88.buy.amz", ProductType.ENTITLED, new Date(), null));
        LoginJobTest.openSettings(host).findViewById(R.id.restore).performClick();
        // Waits on the receipt's fulfillment, for up to 10 seconds, and reads the stored records
        // only once it is FULFILLED.
        host.waitUntil(() -> PurchasingService.getFulfillment("receipt-1") == FulfillmentResult.FULFILLED, 10_000, "purchase fulfilled");

        List<PurchaseBean> records = PurchaseSynUtils.getPurchasedStoredRecords();
        assertEquals(1, records.size());
        assertEquals("c88.buy.amz", records.get(0).getSkuCode());
        assertTrue(records.get(0).isIap());
    }
}
