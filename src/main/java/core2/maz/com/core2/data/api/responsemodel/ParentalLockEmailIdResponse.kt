package core2.maz.com.core2.data.api.responsemodel

/**
 * The user whose email the parental code reset goes to.
 */
data class ParentalLockEmailIdResponse(var app_user: AppUserResponse? = null)
