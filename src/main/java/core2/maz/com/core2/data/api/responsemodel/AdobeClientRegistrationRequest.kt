package core2.maz.com.core2.data.api.responsemodel

/**
 * Registers the app with Adobe Pass using its software statement.
 */
data class AdobeClientRegistrationRequest(var software_statement: String?)
