/*
 * Groups three login screen configs. firstSaveResponseModel and tvodLogin share the
 * TvodLoginResponseModel shape, while newSub uses SubscriptionUiMetaData. A block missing from the
 * JSON leaves its field null.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Login and sign-up screen settings: the first-save login, the new-subscription screen and the
 * TVOD login.
 */
public class LoginUiMetaData {
    private TvodLoginResponseModel firstSaveResponseModel;
    private SubscriptionUiMetaData newSub;
    private TvodLoginResponseModel tvodLogin;

    public TvodLoginResponseModel getFirstSaveResponseModel() { return firstSaveResponseModel; }

    public void setFirstSaveResponseModel(TvodLoginResponseModel firstSaveResponseModel) { this.firstSaveResponseModel = firstSaveResponseModel; }

    public SubscriptionUiMetaData getNewSub() { return newSub; }

    public void setNewSub(SubscriptionUiMetaData newSub) { this.newSub = newSub; }

    public TvodLoginResponseModel getTvodLogin() { return tvodLogin; }

    public void setTvodLogin(TvodLoginResponseModel tvodLogin) { this.tvodLogin = tvodLogin; }
}
