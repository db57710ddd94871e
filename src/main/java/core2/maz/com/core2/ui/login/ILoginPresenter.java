/*
 * Implemented by the login presenter and called by the view for each user action. Each sign-in
 * call carries its provider's credentials and a loginType int.
 */
package core2.maz.com.core2.ui.login;

/**
 * What the login screen asks of its presenter: the email, social and web sign-in calls and the
 * screen's own buttons.
 */
public interface ILoginPresenter {
    void handleLogInSignupWithEmail(String emailId, String password, int loginType);

    void handleTwitterApiCall(String userId, String authToken, int loginType);

    void handleGoogleSignInApiCall(String idToken, String personName, int loginType);

    /**
     * The performClick and handleClick methods take no data; they only report which control was
     * used.
     */
    void performClickOnFacebookButton();

    void performClickOnWebButton();

    void handleFaceBookApiCall();

    void performCancelLoginDialogOperation();

    void performClickToOpenEmailPrivacyPolicy();

    void performClickToOpenTermsOfUse();

    void performClickToOpenFaceBookPrivacyPolicy();

    void performClickToShowCreateAnAccountDialog();

    void performClickToShowForgotPasswordDialog();

    void handleClickOnHaveAccount();

    void handleClickOnDoNotHaveAccount();
}
