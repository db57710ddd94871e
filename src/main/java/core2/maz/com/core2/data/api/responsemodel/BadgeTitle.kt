package core2.maz.com.core2.data.api.responsemodel

/**
 * Badge texts of one language, one per TVOD tier.
 */
data class BadgeTitle(
    var subscription: String? = null,
    var purchase: String? = null,
    var rental: String? = null,
    var event: String? = null
)
