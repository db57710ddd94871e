/*
 * Login request wrapping user credentials, with platform and API key defaulted from getPlatform
 * and AppConfig.
 */
package core2.maz.com.core2.features.tvod.model.requestModel

import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.utills.getPlatform

data class LoginRequest(
    val app_user: AppUsers,
    val locale_id: Int,
    val language: String,
    var platform: String = getPlatform(),
    var key : String = AppConfig.TVOD_API_KEY
)
