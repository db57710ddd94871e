package core2.maz.com.core2.data.api.responsemodel

/**
 * A pay-per-view event tier.
 */
data class EventsModel(var identifier: String? = null, var title: String? = null, var iap: StoreIap? = null)
