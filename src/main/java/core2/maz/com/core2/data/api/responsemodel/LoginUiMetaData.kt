package core2.maz.com.core2.data.api.responsemodel

import core2.maz.com.core2.data.model.UnifiedLoginStrings

/**
 * Login and sign-up screen settings: the first-save login, the new-subscription screen and the
 * TVOD login.
 */
data class LoginUiMetaData(
    var firstSaveResponseModel: TvodLoginResponseModel? = null,
    var newSub: SubscriptionUiMetaData? = null,
    var tvodLogin: TvodLoginResponseModel? = null
)

/** The new-subscription screen: its header, header image and texts. */
data class SubscriptionUiMetaData(
    var loginHeader: String? = null,
    var headerImageUrl: String? = null,
    var strings: UnifiedLoginStrings? = null
)
