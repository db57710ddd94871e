package core2.maz.com.core2.data.api.responsemodel

/**
 * The feed's parental control: whether a code is "required", the idle minutes before it is asked
 * again, rating ranks (rank to ratings), the ratings to pick from, in-app setup and texts.
 */
data class ParentalControlModel(
    var code: String? = null,
    var maxIdleTime: Int? = null,
    var ratingRanking: Map<String, List<String>>? = null,
    var parentalAgeRatings: List<VideoRatingData>? = null,
    var enableInAppSetup: Boolean? = null,
    var setupLink: SetupLink? = null,
    var localisedMetadata: LocalisedMetadata? = null
)

/** Where the parental code is set up when it is not set up in the app. */
data class SetupLink(var contentUrl: String? = null)
