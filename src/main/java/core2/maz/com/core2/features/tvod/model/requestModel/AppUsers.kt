/*
 * Carries a user's email, password and app id, nested inside LoginRequest.
 */
package core2.maz.com.core2.features.tvod.model.requestModel

data class AppUsers(
    val email:String,
    val password:String,
    val app_id : String
)
