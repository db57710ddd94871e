package core2.maz.com.core2.data.api.responsemodel

/**
 * A maturity rating the user can pick as the parental limit, with its icon.
 */
data class VideoRatingData(var rating: String? = null, var imageUrl: String? = null, var isSelected: Boolean? = false)
