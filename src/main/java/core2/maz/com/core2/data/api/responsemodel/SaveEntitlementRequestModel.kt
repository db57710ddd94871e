package core2.maz.com.core2.data.api.responsemodel

/**
 * Saves a store purchase as an entitlement. Kept in a set until the server confirms it.
 */
data class SaveEntitlementRequestModel(
    var product_id: String? = null,
    var bundle_token: String? = null,
    var platform: String? = null,
    var cid: String? = null,
    var locale_id: Int = 0,
    var language: String = ""
)
