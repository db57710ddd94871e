package core2.maz.com.core2.data.api.responsemodel

/**
 * A TVOD entitlement of the user: the bundle it unlocks, its tier type and its period.
 */
data class Entitlements(
    var bundleToken: String? = null,
    var type: String? = null,
    var isActive: Boolean = false,
    var startsAt: String? = null,
    var endsAt: String? = null
)
