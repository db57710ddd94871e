package core2.maz.com.core2.data.api.responsemodel

/**
 * The TVOD tiers of the feed.
 */
data class Tiers(
    var subscriptions: ArrayList<SubscriptionsModel>? = null,
    var rentals: ArrayList<RentalsModel>? = null,
    var events: ArrayList<EventsModel>? = null,
    var purchases: ArrayList<PurchasesModel>? = null,
    var externals: ArrayList<ExternalsModel>? = null
)
