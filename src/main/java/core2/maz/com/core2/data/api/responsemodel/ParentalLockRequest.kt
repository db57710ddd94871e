package core2.maz.com.core2.data.api.responsemodel

/**
 * Sets or checks a parental code.
 */
data class ParentalLockRequest(var access_code: String)
