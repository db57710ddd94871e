package core2.maz.com.core2.features.tvod.model.requestModel

/**
 * The app the website sign-in is for.
 */
data class AppUser(val app_id: String)
