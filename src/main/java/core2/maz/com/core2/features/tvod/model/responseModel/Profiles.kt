package core2.maz.com.core2.features.tvod.model.responseModel

/**
 * A profile of the signed-in account.
 */
data class Profiles(val identifier: String? = null, val name: String? = null)
