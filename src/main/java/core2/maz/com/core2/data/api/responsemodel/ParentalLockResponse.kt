package core2.maz.com.core2.data.api.responsemodel

/**
 * Answer of the parental code calls.
 */
data class ParentalLockResponse(var success: Boolean? = null, var error: String? = null)
