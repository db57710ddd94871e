/*
 * Holds the localised parental code texts as plain strings, one per message, reached through
 * ParentalControlModel.getLocalisedMetadata. Nothing here is computed, checked or defaulted. Every
 * getter returns null until the JSON mapping or its setter fills it, so a key missing from the
 * feed reaches the screen as null. The field names are the JSON keys a reflective mapper matches,
 * so renaming a field changes which key fills it.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Texts of the parental lock screens.
 */
public class LocalisedMetadata {
    /**
     * Accessor names put get or set before the whole field name, so this field is read with
     * getSSetParentalAccessCode.
     */
    private String sSetParentalAccessCode;
    private String sRemoveOrChangeCodeMessage;
    private String sCancel;
    private String sRemoveCode;
    private String sChangeCode;
    private String sSetupParentalCodeMessage;
    private String sYes;
    /**
     * The accessors follow this field's name as it stands: getKNo and setKNo.
     */
    private String kNo;
    private String sOk;
    private String sConfirm;
    private String sAreYouSure;
    /**
     * Separate field from sParentalAccessCodeSetSuccessMsg below; each has its own key and
     * accessors.
     */
    private String sParentalAccessCodeSetSuccess;
    private String sParentalAccessCodeSetSuccessMsg;
    private String sIncorrectCodeWarning;
    private String sCodeNotMatched;
    private String sCodeWrongTryAgainMessage;
    /**
     * Distinct from sResetAccessCode and sResetCode, which are separate keys with their own
     * accessors.
     */
    private String sResetAccessCodeMsg;
    private String sResetAccessCode;
    private String sTooManyAttempts;
    private String sPinRemovedMsg;
    private String sResetInstructionMsg;
    /**
     * sEnterAccessCode, sPleaseEnterAccessCode and sPleaseEnterCodeAgain are three independent
     * keys; filling one never fills another.
     */
    private String sEnterAccessCode;
    private String sPleaseEnterAccessCode;
    private String sPleaseEnterCodeAgain;
    private String sPleaseTryAgain;
    private String sParentalControl;
    private String sSetNewCode;
    private String sResetCode;
    /**
     * Like every other field here, it is a plain string with no fallback when absent.
     */
    private String sSetAccessRating;

    public String getSSetParentalAccessCode() { return sSetParentalAccessCode; }

    public void setSSetParentalAccessCode(String sSetParentalAccessCode) { this.sSetParentalAccessCode = sSetParentalAccessCode; }

    public String getSRemoveOrChangeCodeMessage() { return sRemoveOrChangeCodeMessage; }

    public void setSRemoveOrChangeCodeMessage(String sRemoveOrChangeCodeMessage) { this.sRemoveOrChangeCodeMessage = sRemoveOrChangeCodeMessage; }

    public String getSCancel() { return sCancel; }

    public void setSCancel(String sCancel) { this.sCancel = sCancel; }

    public String getSRemoveCode() { return sRemoveCode; }

    public void setSRemoveCode(String sRemoveCode) { this.sRemoveCode = sRemoveCode; }

    public String getSChangeCode() { return sChangeCode; }

    public void setSChangeCode(String sChangeCode) { this.sChangeCode = sChangeCode; }

    public String getSSetupParentalCodeMessage() { return sSetupParentalCodeMessage; }

    public void setSSetupParentalCodeMessage(String sSetupParentalCodeMessage) { this.sSetupParentalCodeMessage = sSetupParentalCodeMessage; }

    public String getSYes() { return sYes; }

    public void setSYes(String sYes) { this.sYes = sYes; }

    public String getKNo() { return kNo; }

    public void setKNo(String kNo) { this.kNo = kNo; }

    public String getSOk() { return sOk; }

    public void setSOk(String sOk) { this.sOk = sOk; }

    public String getSConfirm() { return sConfirm; }

    public void setSConfirm(String sConfirm) { this.sConfirm = sConfirm; }

    public String getSAreYouSure() { return sAreYouSure; }

    public void setSAreYouSure(String sAreYouSure) { this.sAreYouSure = sAreYouSure; }

    public String getSParentalAccessCodeSetSuccess() { return sParentalAccessCodeSetSuccess; }

    public void setSParentalAccessCodeSetSuccess(String sParentalAccessCodeSetSuccess) { this.sParentalAccessCodeSetSuccess = sParentalAccessCodeSetSuccess; }

    public String getSParentalAccessCodeSetSuccessMsg() { return sParentalAccessCodeSetSuccessMsg; }

    public void setSParentalAccessCodeSetSuccessMsg(String sParentalAccessCodeSetSuccessMsg) { this.sParentalAccessCodeSetSuccessMsg = sParentalAccessCodeSetSuccessMsg; }

    public String getSIncorrectCodeWarning() { return sIncorrectCodeWarning; }

    public void setSIncorrectCodeWarning(String sIncorrectCodeWarning) { this.sIncorrectCodeWarning = sIncorrectCodeWarning; }

    public String getSCodeNotMatched() { return sCodeNotMatched; }

    public void setSCodeNotMatched(String sCodeNotMatched) { this.sCodeNotMatched = sCodeNotMatched; }

    public String getSCodeWrongTryAgainMessage() { return sCodeWrongTryAgainMessage; }

    public void setSCodeWrongTryAgainMessage(String sCodeWrongTryAgainMessage) { this.sCodeWrongTryAgainMessage = sCodeWrongTryAgainMessage; }

    public String getSResetAccessCodeMsg() { return sResetAccessCodeMsg; }

    public void setSResetAccessCodeMsg(String sResetAccessCodeMsg) { this.sResetAccessCodeMsg = sResetAccessCodeMsg; }

    public String getSResetAccessCode() { return sResetAccessCode; }

    public void setSResetAccessCode(String sResetAccessCode) { this.sResetAccessCode = sResetAccessCode; }

    public String getSTooManyAttempts() { return sTooManyAttempts; }

    public void setSTooManyAttempts(String sTooManyAttempts) { this.sTooManyAttempts = sTooManyAttempts; }

    public String getSPinRemovedMsg() { return sPinRemovedMsg; }

    public void setSPinRemovedMsg(String sPinRemovedMsg) { this.sPinRemovedMsg = sPinRemovedMsg; }

    public String getSResetInstructionMsg() { return sResetInstructionMsg; }

    public void setSResetInstructionMsg(String sResetInstructionMsg) { this.sResetInstructionMsg = sResetInstructionMsg; }

    public String getSEnterAccessCode() { return sEnterAccessCode; }

    public void setSEnterAccessCode(String sEnterAccessCode) { this.sEnterAccessCode = sEnterAccessCode; }

    public String getSPleaseEnterAccessCode() { return sPleaseEnterAccessCode; }

    public void setSPleaseEnterAccessCode(String sPleaseEnterAccessCode) { this.sPleaseEnterAccessCode = sPleaseEnterAccessCode; }

    public String getSPleaseEnterCodeAgain() { return sPleaseEnterCodeAgain; }

    public void setSPleaseEnterCodeAgain(String sPleaseEnterCodeAgain) { this.sPleaseEnterCodeAgain = sPleaseEnterCodeAgain; }

    public String getSPleaseTryAgain() { return sPleaseTryAgain; }

    public void setSPleaseTryAgain(String sPleaseTryAgain) { this.sPleaseTryAgain = sPleaseTryAgain; }

    public String getSParentalControl() { return sParentalControl; }

    public void setSParentalControl(String sParentalControl) { this.sParentalControl = sParentalControl; }

    public String getSSetNewCode() { return sSetNewCode; }

    public void setSSetNewCode(String sSetNewCode) { this.sSetNewCode = sSetNewCode; }

    public String getSResetCode() { return sResetCode; }

    public void setSResetCode(String sResetCode) { this.sResetCode = sResetCode; }

    public String getSSetAccessRating() { return sSetAccessRating; }

    public void setSSetAccessRating(String sSetAccessRating) { this.sSetAccessRating = sSetAccessRating; }
}
