package core2.maz.com.core2.data.api.responsemodel

/**
 * A rental tier; finish is when the rental ends (epoch seconds).
 */
data class RentalsModel(
    var identifier: String? = null,
    var title: String? = null,
    var iap: StoreIap? = null,
    var rentalDurationText: String? = null,
    var finish: Long? = null
)
