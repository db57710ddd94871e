package core2.maz.com.core2.features.tvod.model.responseModel

/**
 * Answer of the TVOD sign-in and sign-up calls.
 */
data class LoginResponse(val token: String? = null, val profiles: List<Profiles>? = null, val error: String? = null)
