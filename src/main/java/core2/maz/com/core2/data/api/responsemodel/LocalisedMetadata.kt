package core2.maz.com.core2.data.api.responsemodel

/**
 * Texts of the parental lock screens.
 */
data class LocalisedMetadata(
    var sSetParentalAccessCode: String? = null,
    var sRemoveOrChangeCodeMessage: String? = null,
    var sCancel: String? = null,
    var sRemoveCode: String? = null,
    var sChangeCode: String? = null,
    var sSetupParentalCodeMessage: String? = null,
    var sYes: String? = null,
    var kNo: String? = null,
    var sOk: String? = null,
    var sConfirm: String? = null,
    var sAreYouSure: String? = null,
    var sParentalAccessCodeSetSuccess: String? = null,
    var sParentalAccessCodeSetSuccessMsg: String? = null,
    var sIncorrectCodeWarning: String? = null,
    var sCodeNotMatched: String? = null,
    var sCodeWrongTryAgainMessage: String? = null,
    var sResetAccessCodeMsg: String? = null,
    var sResetAccessCode: String? = null,
    var sTooManyAttempts: String? = null,
    var sPinRemovedMsg: String? = null,
    var sResetInstructionMsg: String? = null,
    var sEnterAccessCode: String? = null,
    var sPleaseEnterAccessCode: String? = null,
    var sPleaseEnterCodeAgain: String? = null,
    var sPleaseTryAgain: String? = null,
    var sParentalControl: String? = null,
    var sSetNewCode: String? = null,
    var sResetCode: String? = null,
    var sSetAccessRating: String? = null
)
