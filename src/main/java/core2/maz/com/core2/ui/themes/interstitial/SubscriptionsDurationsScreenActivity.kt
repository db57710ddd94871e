/*
 * Lists the chosen subscription's metadata periods and turns a tapped period into an entitlement
 * request for TvodPurchaseActivity.buy.
 */
package core2.maz.com.core2.ui.themes.interstitial

import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementRequestModel
import core2.maz.com.core2.data.api.responsemodel.SubscriptionsModel
import core2.maz.com.core2.utills.getPlatform

/** The periods of one subscription tier ("subscribe_data_list"); a period is bought at once. */
class SubscriptionsDurationsScreenActivity : TvodPurchaseActivity() {

    override fun createAdapter(): RecyclerView.Adapter<*> {
        val subscription = intent.getSerializableExtra("subscribe_data_list") as SubscriptionsModel?
        val periods = subscription?.metadata ?: emptyList()
        return SubscriptionDurationAdapter(periods, secondaryTypeface, { position ->
            val period = periods.getOrNull(position) ?: return@SubscriptionDurationAdapter
            val item = menu ?: return@SubscriptionDurationAdapter
            val request = SaveEntitlementRequestModel()
            // Amazon builds use the period's Amazon product id; all other builds use the Google
            // one.
            request.product_id = if (AppConstants.isAmazon) period.iap?.amazon?.identifier else period.iap?.google?.identifier
            // The token is taken from the item's access bundle whose identifier equals the
            // subscription's. With no match it stays null, and buy does nothing.
            request.bundle_token = item.menuAccess?.menuAccessBundleModel?.firstOrNull { it.identifier == subscription?.identifier }?.bundleToken
            request.platform = getPlatform()
            request.cid = item.cid
            buy(request)
        }, this)
    }
}
