package core2.maz.com.core2.features.tvod.model.requestModel

/**
 * The app the website sign-in is for; a password reset names the user's email too.
 */
data class AppUser(val app_id: String, val email: String? = null)
