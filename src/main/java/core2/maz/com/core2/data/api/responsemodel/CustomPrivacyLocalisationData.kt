package core2.maz.com.core2.data.api.responsemodel

/**
 * Texts of the login and privacy screens in one language.
 */
data class CustomPrivacyLocalisationData(var title: String? = null, var description: String? = null)
