package core2.maz.com.core2.data.api.responsemodel

/**
 * The feed's video ad settings: the ad type ("googleAd", "thirdPartyAd", "springServeAd"), the
 * Android ad tag, the key of the item's videoAdTag that fills it, and the KVP keys to pass on.
 */
class VideoAds {
    var videoAdtype: String? = null
    var android: String? = null
    var vidParameter: String? = null
    var advanced: AdvancedAdSettings? = null
    var kvpKeys: List<String>? = null
}

/** kvpType "springserve_kvp" sends the KVPs raw; descriptionLength cuts the description macro. */
class AdvancedAdSettings {
    var kvpType: String? = null
    var descriptionLength: Int = 0
}
