package core2.maz.com.core2.data.api.responsemodel

/**
 * Whether the user has a parental code, and the code and rating limit when so.
 */
data class ParentalLockConfiguredResponse(
    var configured: Boolean? = null,
    var access_code: String? = null,
    var access_rating: String? = null
)
