package core2.maz.com.core2.data.api.responsemodel

/**
 * The Adobe Pass access token.
 */
data class AdobeAccessTokenResponse(var access_token: String? = null, var expires_in: Long? = null)
