package core2.maz.com.core2.data.api.responsemodel

/**
 * An access tier granted outside the app (for example a registration).
 */
data class ExternalsModel(var identifier: String? = null, var title: String? = null)
