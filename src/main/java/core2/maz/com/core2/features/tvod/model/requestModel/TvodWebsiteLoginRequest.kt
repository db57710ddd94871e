package core2.maz.com.core2.features.tvod.model.requestModel

/**
 * Asks for a website sign-in code and URL for this device.
 */
data class TvodWebsiteLoginRequest(
    val app_user: AppUser,
    val locale_id: Int,
    val language: String,
    val platform: String,
    val key: String
)
