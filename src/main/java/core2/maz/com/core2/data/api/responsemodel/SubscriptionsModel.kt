package core2.maz.com.core2.data.api.responsemodel

import java.io.Serializable

/**
 * A subscription tier with its periods.
 */
data class SubscriptionsModel(
    var identifier: String? = null,
    var title: String? = null,
    var metadata: List<SubscriptionsMetaData>? = null
) : Serializable
