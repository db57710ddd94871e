package core2.maz.com.core2.data.api.responsemodel

/**
 * The client credentials Adobe Pass gives the app.
 */
data class AdobeClientRegistrationResponse(var client_id: String? = null, var client_secret: String? = null)
