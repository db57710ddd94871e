package core2.maz.com.core2.data.api.responsemodel

/**
 * The help email address by language.
 */
data class Email(var en: String? = null, var es: String? = null, var pt: String? = null)
