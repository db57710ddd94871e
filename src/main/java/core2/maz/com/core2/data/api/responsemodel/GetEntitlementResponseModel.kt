package core2.maz.com.core2.data.api.responsemodel

/**
 * Answer of the entitlements call.
 */
data class GetEntitlementResponseModel(var success: Boolean = false, var data: List<Entitlements>? = null)
