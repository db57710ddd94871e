package core2.maz.com.core2.data.api.responsemodel

/**
 * A row of the more-purchase-options list (typeID 920-923 tells the tier).
 */
data class MorePurchaseModel(
    var typeID: Int? = null,
    var typeName: String? = null,
    var title: String? = null,
    var iap: StoreIap? = null,
    var eventStartTime: String? = null,
    var rentalDurationText: CharSequence? = null
)
