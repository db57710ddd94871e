/*
 * Implemented by the login screen so the presenter can show messages, open pages and dialogs, and
 * store a login result. Through it the presenter also reads how the screen was opened, without
 * depending on the concrete activity.
 */
package core2.maz.com.core2.ui.login;

import android.app.Activity;
import android.os.Bundle;

import core2.maz.com.core2.data.api.responsemodel.BBLoginResponse;
import core2.maz.com.core2.utills.exception.CoreException;

/**
 * The login screen as its presenter sees it. getLoginActivity() must also be a
 * DialogInterface.OnDismissListener: it is told when the progress dialog of a successful login closes.
 */
public interface ILoginView {
    Activity getLoginActivity();

    /**
     * The int overloads take a string resource id; the String overload shows its text as given.
     */
    void showAlertDialogWithListener(int resId);

    void showAlertDialog(int resId);

    void showAlertDialog(String message);

    void callDataPrivacyPolicy(Bundle bundle);

    void passCoreExceptionObjectToView(CoreException exception);

    void facebookButtonClick();

    void webButtonCLick();

    void cancelLoginDialog();

    void openEmailPrivacyPolicy();

    void openTermsOfUse();

    void openFacebookPrivacyPolicy();

    void showCreateAccountDialog();

    void showForgotPasswordDialog();

    void clickOnHaveAccount();

    void clickOnDoNotHaveAccount();

    void saveUserData(BBLoginResponse response);

    boolean checkIfFromPrintSub();

    boolean isLoginSkip();

    String getHeaderTitle();

    int getViewPagerItem();

    /**
     * Lets a presenter callback that runs off the main thread post a toast.
     */
    void showToastOnUiThread(String message);
}
