package core2.maz.com.core2.features.tvod.model.requestModel

/**
 * Asks for a password reset mail to the app user with this email.
 */
data class ForgotPasswordRequest(
    val app_user: AppUser,
    val locale_id: Int,
    val language: String,
    val platform: String,
    val key: String
)
