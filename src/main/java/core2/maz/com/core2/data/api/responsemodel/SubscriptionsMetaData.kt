package core2.maz.com.core2.data.api.responsemodel

/**
 * A subscription period: its store products, length (days) and free trial (days).
 */
data class SubscriptionsMetaData(var iap: StoreIap? = null, var duration: Int? = null, var freeTrial: Int? = null) : java.io.Serializable
