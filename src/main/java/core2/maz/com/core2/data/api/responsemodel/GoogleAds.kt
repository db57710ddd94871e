package core2.maz.com.core2.data.api.responsemodel

/**
 * The feed's Google ad settings: the ad tag, the KVP keys to pass on and the CCPA contacts.
 */
data class GoogleAds(
    var adTagUrl: String? = null,
    var kvpKeys: List<String>? = null,
    var ccpaMailId: String? = null,
    var ccpaMessage: String? = null
)
