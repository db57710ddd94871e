/*
 * Builds one row for each tier the item's access bundles name, taken from the cached feed's TVOD
 * tiers in the order rentals, subscriptions, events, purchases. A tap maps the row back to its
 * tier and passes it to TvodPurchaseActivity.buy. A subscription instead opens
 * SubscriptionsDurationsScreenActivity, whose RESULT_OK closes this screen too.
 */
package core2.maz.com.core2.ui.themes.interstitial

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.responsemodel.MorePurchaseModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.utills.getEventEntitlementRequest
import core2.maz.com.core2.utills.getPurchaseEntitlementRequest
import core2.maz.com.core2.utills.getRentalEntitlementRequest

/**
 * Every tier that unlocks the item: rentals (920), subscriptions (921), events (922) and
 * purchases (923). A subscription opens its periods; the others are bought at once.
 */
class MorePurchaseOptionsActivity : TvodPurchaseActivity() {

    override fun createAdapter(): RecyclerView.Adapter<*> {
        val item = menu
        // Tiers are matched by identifier; an item without access bundles shows no rows.
        val bundles = item?.menuAccess?.menuAccessBundleModel?.mapNotNull { it.identifier }?.toSet() ?: emptySet()
        val tiers = CachingManager.getAppFeed()?.tvod?.tiers
        val rentals = tiers?.rentals?.filter { it.identifier in bundles } ?: emptyList()
        val subscriptions = tiers?.subscriptions?.filter { it.identifier in bundles } ?: emptyList()
        val events = tiers?.events?.filter { it.identifier in bundles } ?: emptyList()
        val purchases = tiers?.purchases?.filter { it.identifier in bundles } ?: emptyList()
        val rows = ArrayList<MorePurchaseModel>()
        // Only rentals pass a rental duration, and only events pass the item's start time.
        rentals.forEach { rows.add(MorePurchaseModel(920, getString(R.string.txt_badge_rentals), it.title, it.iap, rentalDurationText = it.rentalDurationText)) }
        subscriptions.forEach { rows.add(MorePurchaseModel(921, getString(R.string.txt_badge_subscription), it.title)) }
        events.forEach { rows.add(MorePurchaseModel(922, getString(R.string.txt_badge_event), it.title, it.iap, item?.menuAccess?.startsAt)) }
        purchases.forEach { rows.add(MorePurchaseModel(923, getString(R.string.txt_badge_purchase), it.title, it.iap)) }
        return MorePurchaseOptionsAdapter(rows, secondaryTypeface) { position ->
            val row = rows.getOrNull(position) ?: return@MorePurchaseOptionsAdapter
            val menu = item ?: return@MorePurchaseOptionsAdapter
            when (row.typeID) {
                // Rows of one type were added in their list's order, so a row's index among rows
                // of its type is its index in that list. Example: with two rentals and one event,
                // tapping position 2 picks the only 922 row, at index 0, so events[0] is bought.
                920 -> buy(getRentalEntitlementRequest(arrayListOf(rentals[rows.filter { it.typeID == 920 }.indexOf(row)]), menu))
                922 -> buy(getEventEntitlementRequest(arrayListOf(events[rows.filter { it.typeID == 922 }.indexOf(row)]), menu))
                923 -> buy(getPurchaseEntitlementRequest(arrayListOf(purchases[rows.filter { it.typeID == 923 }.indexOf(row)]), menu))
                // The subscription and the item go to the periods screen, which buys a period
                // itself.
                921 -> startActivityForResult(Intent(this, SubscriptionsDurationsScreenActivity::class.java)
                    .putExtra("subscribe_data_list", subscriptions[rows.filter { it.typeID == 921 }.indexOf(row)])
                    .putExtra("bundle_data_list", menu), REQUEST_PERIODS)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A bought period ends this screen just as a direct purchase would, with RESULT_OK.
        if (requestCode == REQUEST_PERIODS && resultCode == RESULT_OK) onEntitlementSaved()
    }

    companion object {
        private const val REQUEST_PERIODS = 924
    }
}
