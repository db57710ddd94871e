package core2.maz.com.core2.data.api.responsemodel

/**
 * Sets the user's maturity rating limit.
 */
data class SetMaturityRatingRequest(var access_rating: String)
