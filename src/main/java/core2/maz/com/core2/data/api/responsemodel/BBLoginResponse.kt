package core2.maz.com.core2.data.api.responsemodel

/**
 * Answer of the BConnect login calls.
 */
data class BBLoginResponse(var token: String? = null, var user_id: String? = null, var error: String? = null)
