package core2.maz.com.core2.data.api.responsemodel

import java.io.Serializable

/**
 * A TVOD bundle that unlocks an item: its token, tier identifier and tier type.
 */
data class MenuAccessBundleModel(
    var bundleToken: String? = null,
    var identifier: String? = null,
    var type: String? = null
) : Serializable
