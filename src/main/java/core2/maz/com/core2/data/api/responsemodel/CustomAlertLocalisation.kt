package core2.maz.com.core2.data.api.responsemodel

/**
 * Title and message of an alert in one language.
 */
data class CustomAlertLocalisation(var title: String? = null, var message: String? = null)
