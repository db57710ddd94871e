/*
 * Drives the login and sign-up screen behind ILoginView. It validates input, sends email logins
 * through a GDPR-consent check, and sends email, Facebook, Twitter and Google credentials to the
 * Maz register or login endpoint; in a TVOD app, email credentials go to the TVOD endpoints
 * instead. With the BConnect flag on (the AppConstants check that adds BConnect requests), email,
 * Twitter and Facebook logins also send a parallel BConnectAPIClient request. One progress dialog
 * covers every request of a login: setApiCallCount, or the Google handler, sets how many responses
 * to expect, and each callback reports to dismissProgressDialog, which closes the dialog once that
 * many have arrived. Successful Maz responses are persisted by storeDataInSharedPreference, TVOD
 * ones in the TVOD callback, and errors reach the view as a CoreException or an alert.
 */
package core2.maz.com.core2.ui.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.velsarix.android.PushSDK;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.apiclient.BConnectAPICallback;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.Info;
import core2.maz.com.core2.data.api.requestmodel.LoginUser;
import core2.maz.com.core2.data.api.responsemodel.BBLoginResponse;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.data.model.GdprModel;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.SubscriberDataModel;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.onboarding.OnBoardingUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.features.tvod.TvodConnectAPICallback;
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient;
import core2.maz.com.core2.features.tvod.model.requestModel.AppUser;
import core2.maz.com.core2.features.tvod.model.requestModel.AppUsers;
import core2.maz.com.core2.features.tvod.model.requestModel.ForgotPasswordRequest;
import core2.maz.com.core2.features.tvod.model.requestModel.LoginRequest;
import core2.maz.com.core2.features.tvod.model.responseModel.LoginResponse;
import core2.maz.com.core2.features.tvod.model.responseModel.Profiles;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.managers.ValidationManager;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.AltaVexWrapper;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.exception.CoreException;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import retrofit2.Call;

public class LoginPresenter implements ILoginPresenter {
    /**
     * View that receives alerts, errors and navigation requests. Its activity also hosts the
     * progress dialog and must implement DialogInterface.OnDismissListener.
     */
    private ILoginView iLoginView;
    /**
     * count is the number of responses received in the current login and apiCalls the number
     * expected; the dialog closes when count reaches apiCalls. Example with the BConnect flag on:
     * apiCalls is 2, the first callback makes count 1 and keeps the dialog, and the second makes
     * it 2 and closes it.
     */
    private int count = 0, apiCalls = 0;
    /**
     * Turns false once any callback reports failure and stays false until the next reset. It
     * decides whether the activity's dismiss listener is removed before the dialog closes.
     */
    private boolean isAPISuccess = true;
    /**
     * Chooses between the onboarding and the regular registration analytics event after a Maz
     * login.
     */
    private boolean isIntentFromReact;
    private CoreException coreException;
    /**
     * Created lazily and set back to null after closing, so the next showProgressDialog builds a
     * new one. callLoginUserApi also clears its listener directly.
     */
    public Dialog dialog;


    /**
     * Parameterized Constructor
     *
     * @param iLoginView instance of the Interface ILoginView
     */
    public LoginPresenter(ILoginView iLoginView, boolean isIntentFromReact) {
        this.iLoginView = iLoginView;
        this.isIntentFromReact = isIntentFromReact;
    }

    /**
     * Function to show the Signup/login api progress dialog
     *
     */
    public void showProgressDialog() {
        // Reuses an open dialog, so a second call during the same login, as from
        // userTwitterLoginAPI, does not stack another one.
        if (dialog == null) {
            dialog = UiUtil.showProgressDialog(iLoginView.getLoginActivity());
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The cast requires the login activity to implement DialogInterface.OnDismissListener. The
        // listener is attached on every call, including when an open dialog is reused.
        dialog.setOnDismissListener((DialogInterface.OnDismissListener) iLoginView.getLoginActivity());

    }

    /**
     * Function to dismiss the signup/login progress dialog
     *
     * @param isSuggessReport is boolean to check if Success/Failure
     */
    public void dismissProgressDialog(boolean isSuggessReport) {
        // Each callback counts once whether it succeeded or not, and a failure is remembered even
        // if a later response succeeds.
        count++;
        if (!isSuggessReport) {
            isAPISuccess = false;
        }
        // Callbacks that arrive after the expected count has been reached find dialog null and
        // change nothing but the counter.
        if (count >= apiCalls) {
            if (dialog != null) {
                // After any failure the activity's listener is removed first, so closing the
                // dialog does not notify the activity. When all responses succeeded, it stays
                // attached while the dialog closes.
                if (!isAPISuccess) {
                    dialog.setOnDismissListener(null);
                }
                UiUtil.dismissDialog(dialog);
                dialog.setOnDismissListener(null);
                dialog=null;
            }
        }


    }

    /**
     * Click Event while enter email and password text and click on
     * login button in login screen.
     */
    @Override
    public void handleLogInSignupWithEmail(String emailId, String password, int loginType) {
        // Checks run in order and stop at the first failure: email, empty password, short
        // password, then connectivity. loginType 0 logs in and 1 registers, as makeCreateLoginCall
        // reads it.
        if (!isEmailAccepted(emailId)) return;
        if (TextUtils.isEmpty(password)) {
            iLoginView.showAlertDialogWithListener(R.string.kInvalidPasswordText);
        } else if (!AppConstants.isBloomberg() && password.length() < 6) {
            iLoginView.showAlertDialogWithListener(R.string.validation_password);
        } else if (!AppUtils.isInternetAvailableOnDevice()) {
            iLoginView.showAlertDialog(R.string.no_internet_avaialble);
        } else {
            // Login goes ahead only with GDPR consent plus either third-party consent or no print
            // subscription. Example: consent given, third-party consent refused and a print
            // subscription held makes the condition false, so the privacy step opens instead.
            if (PersistentManager.isGdprConsent()
                    && (PersistentManager.isThirdPartyGdprConsent() || !AppUtils.hasPrintSubscription())) {
                makeCreateLoginCall(emailId, password, loginType);
            } else {
                // The credentials are handed to the view under the keys email, password and
                // loginType for its data-privacy step.
                Bundle bundle = new Bundle();
                bundle.putString("email", emailId);
                bundle.putString("password", password);
                bundle.putInt("loginType", loginType);
                iLoginView.callDataPrivacyPolicy(bundle);
            }
        }
    }

    /** An empty or invalid email is refused, the view told why. */
    private boolean isEmailAccepted(String emailId) {
        // The blank-email alert comes before format checking, so an empty string never reaches
        // ValidationManager.
        if (TextUtils.isEmpty(emailId)) {
            iLoginView.showAlertDialogWithListener(R.string.kBlankEmailIdMessage);
        } else if (!ValidationManager.isValidEmail(emailId)) {
            iLoginView.showAlertDialogWithListener(R.string.kEnterValidEmail);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Forgot password: the TVOD API mails a reset link to the account with this email; the view
     * shows that the mail is sent, or the server's error.
     */
    public void sendForgotPasswordEmail(String emailId) {
        // No progress dialog is shown and no response counters are touched, so this request is
        // independent of any login in progress.
        if (!isEmailAccepted(emailId)) return;
        if (!AppUtils.isInternetAvailableOnDevice()) {
            iLoginView.showAlertDialog(R.string.no_internet_avaialble);
            return;
        }
        // Locale, language, platform and API key come from the stored signature info, just as in
        // the TVOD login request.
        SignatureResponseModel appSetupModel = PersistentManager.getSignatureInfo();
        ForgotPasswordRequest request = new ForgotPasswordRequest(new AppUser(AppConfig.AppId, emailId), appSetupModel.getLocale_id(),
                GenericUtilsKt.getAppLanguage(appSetupModel), GenericUtilsKt.getPlatform(), AppConfig.TVOD_API_KEY);
        TvodConnectAPIClient.getRequest().forgotPasswordTvod(request).enqueue(new TvodConnectAPICallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                // Success is shown on the callback alone; the JSON body is not read.
                iLoginView.showAlertDialog(R.string.kForgotPasswordSent);
            }

            @Override
            public void onError(String error) {
                showError(error);
            }

            // An authorization failure leaves the view without any message.
            @Override
            public void onAuthorizationFailed() {
            }
        });
    }

    /**
     * Resets the response counters before any request is sent, then picks the backend. A TVOD app
     * sends only the TVOD call; otherwise the common Maz flow runs with loginType as its flag, 0
     * for login and 1 for register.
     */
    public void makeCreateLoginCall(String emailId, String password, int loginType) {
        setApiCallCount();
        if (AppConstants.isTvodApp()){
            showProgressDialog();
            tvodSignInUpCall(emailId, password, loginType);
        } else {
            executeCommonLoginAsyncTask(emailId, password, "", "", "", loginType);
        }

        // With the BConnect flag on, a second request for the same credentials goes to BConnect,
        // matching the apiCalls of 2 set above. loginType values other than 0 and 1 send no
        // BConnect request.
        if (AppConstants.isBloomberg()) {
            if (loginType == 0) {
                callUserLoginEmailApi(emailId, password);
            } else if (loginType == 1) {
                callUserCreateApi(emailId, password);
            }
        }
    }

    /**
     * logInType 0 calls the TVOD login endpoint and 1 the register endpoint. Any other value
     * builds no call and returns before anything is enqueued.
     */
    private void tvodSignInUpCall(String emailId, String password, int logInType) {
        Call<LoginResponse> call = null;
        SignatureResponseModel appSetupModel = PersistentManager.getSignatureInfo();
        AppUsers accountInfo = new AppUsers(emailId,password,AppConfig.AppId);
        LoginRequest loginRequest = new LoginRequest(accountInfo, appSetupModel.getLocale_id(),
                GenericUtilsKt.getAppLanguage(appSetupModel), GenericUtilsKt.getPlatform(), AppConfig.TVOD_API_KEY);
        if (logInType == 0){
            call = TvodConnectAPIClient.getRequest().emailLoginTvod(loginRequest);
        } else if (logInType == 1){
            call = TvodConnectAPIClient.getRequest().registerUserTvod(loginRequest);
        }

        if (call == null
        ) return;

        call.enqueue(new TvodConnectAPICallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                // A null body counts as a finished response, with nothing stored and no message
                // shown.
                if (response == null) {
                    dismissProgressDialog(true);
                    return;
                }
                Log.d("responseToken", "" + !AppUtils.isEmpty(response.getToken()));
                // A non-empty token is what marks success. Without one, the server's error text is
                // shown instead.
                if (!AppUtils.isEmpty(response.getToken())) {
                    PersistentManager.setAuthToken(response.getToken());
                    PersistentManager.setIsUserAuthenticationDone(true);
                    if (!AppUtils.isEmpty(response.getProfiles())) {
                        // Only the first profile's identifier is kept. With no profiles, the
                        // stored identifier is left as it was.
                        PersistentManager.setProfileIdentifier(response.getProfiles().get(0).getIdentifier());
                    }
                    if (GenericUtilsKt.isVelsarixAppKeyExist() && !AppUtils.isEmpty(emailId)) {
                        PushSDK.UserProfile.setExternalId(emailId);
                    }
                    OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
                    ApiManager.makePushNotificationApiCall(iLoginView.getLoginActivity());
                    if (logInType == 1) {
                        GoogleAnalyaticHandler.logEventToGA("Registration", "Register",
                                "Email", "");
                    }

                    callGetEntitlements();
                    DynamicListUtils.getDynamicListBasedOnCids();
                    if (GenericUtilsKt.isDownloadSectionAvailable()) {
                        TvodApiManager.isParentalLockConfigured(null);
                    }
                    // Registers with the first profile identifier, or an empty string when the
                    // response has no profiles.
                    AltaVexWrapper.registerAltaVex(!AppUtils.isEmpty(response.getProfiles())
                            ? response.getProfiles().get(0).getIdentifier() : "", "Authenticated");
                } else {
                    showError(response.getError());
                }
                // Reached on both the token branch and the error branch. All three TVOD callbacks
                // report true, so a TVOD failure does not remove the activity's dismiss listener.
                dismissProgressDialog(true);
                Log.d("email signup", "onSuccess: "+response);
            }

            @Override
            public void onError(String error) {
                dismissProgressDialog(true);
                showError(error);
            }

            @Override
            public void onAuthorizationFailed() {
                // The dialog closes with no message for the user.
                dismissProgressDialog(true);
            }
        });
    }

    public void callGetEntitlements() {
        // Passes null, so nothing here waits for or reacts to the entitlement result.
        TvodApiManager.INSTANCE.getEntitlement(null);
    }

    private void showError(String error) {
        // Every error shown through this presenter carries the code string 2008, and the view
        // decides how to present it.
        CoreException coreException = new CoreException("2008", error);
        iLoginView.passCoreExceptionObjectToView(coreException);
    }

    /**
     * Handel the Twitter api calls .
     *
     * @param userId
     * @param authToken
     * @param i
     */
    @Override
    public void handleTwitterApiCall(String userId, String authToken, int i) {
        // Resets the counters, then sends flag 4 with the Twitter user id as twitterId, the auth
        // token as twitterSecret and no email. With the BConnect flag on, the same pair also goes
        // to BConnect as token and secret.
        setApiCallCount();
        executeCommonLoginAsyncTask(null, null, userId, authToken, "", 4);
        if (AppConstants.isBloomberg()) {
            callTwitterLoginApi(userId, authToken);
        }
    }

    @Override
    public void handleGoogleSignInApiCall(String idToken, String personName, int i) {
        // The counters are set by hand to expect exactly one response, since Google sign-in sends
        // no BConnect request even when that flag is on.
        count = 0;
        apiCalls = 1;
        isAPISuccess = true;
        // Flag 6 passes the person name in the email slot and the Google id token as googleId.
        executeCommonLoginAsyncTask(personName, null, "", "", idToken, 6);
    }

    /**
     * Handle perform Click Event on Facebook button
     *
     */
    @Override
    public void performClickOnFacebookButton() {
        // The counters are reset here, before the view starts Facebook login, because
        // handleFaceBookApiCall does not reset them itself.
        setApiCallCount();
        iLoginView.facebookButtonClick();
    }

    /**
     * Perform CLick on web button
     */
    @Override
    public void performClickOnWebButton() {
        iLoginView.webButtonCLick();

    }

    /**
     * Perform Facebook Login
     */
    @Override
    public void handleFaceBookApiCall() {
        // Flag 2 takes the email and token saved by the Facebook login from PersistentManager
        // rather than from parameters. Its null emailId means storeDataInSharedPreference later
        // leaves the saved Facebook email untouched.
        executeCommonLoginAsyncTask(null, null, "", "", "", 2);
        if (AppConstants.isBloomberg()) {
            callFacebookLoginApi(PersistentManager.getFBToken());
        }
    }

    /**
     * To dismiss dialogue from login screen
     *
     */
    @Override
    public void performCancelLoginDialogOperation() {
        iLoginView.cancelLoginDialog();
    }

    /**
     * Click Event on EmailPrivacyPolicy link
     */
    @Override
    public void performClickToOpenEmailPrivacyPolicy() {
        iLoginView.openEmailPrivacyPolicy();
    }

    /**
     * Click event on, To open Terms Of Use link
     */
    @Override
    public void performClickToOpenTermsOfUse() {
        iLoginView.openTermsOfUse();
    }

    /**
     * Onclick FaceBook Privacy Policy for open Privacy Policy screen
     */
    @Override
    public void performClickToOpenFaceBookPrivacyPolicy() {
        iLoginView.openFacebookPrivacyPolicy();
    }

    /**
     * Click event on Create account button
     */
    @Override
    public void performClickToShowCreateAnAccountDialog() {
        iLoginView.showCreateAccountDialog();
    }

    /**
     * Click event on forgot password button
     */
    @Override
    public void performClickToShowForgotPasswordDialog() {
        iLoginView.showForgotPasswordDialog();
    }

    @Override
    public void handleClickOnHaveAccount() {
        iLoginView.clickOnHaveAccount();
    }

    @Override
    public void handleClickOnDoNotHaveAccount() {
        iLoginView.clickOnDoNotHaveAccount();
    }

    /**
     * call user login email api
     *
     * @param emailId  to be registered email id
     * @param password to be registered password
     */
    private void callUserLoginEmailApi(String emailId, String password) {
        // Both fields must be non-empty; otherwise no BConnect request is sent.
        if (!TextUtils.isEmpty(emailId) && !TextUtils.isEmpty(password)) {
            Info info = new Info();
            info.setEmail(emailId);
            info.setPassword(password);
            LoginUser loginUser = new LoginUser();
            loginUser.setInfo(info);
            try {
                // The two checked exceptions are printed and swallowed, so a failure while
                // building the request sends nothing and no callback runs for it.
                userLoginEmailAPI(loginUser);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    private void userLoginEmailAPI(LoginUser logInFormData) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        BConnectAPIClient.getRequest().userLoginEmail(logInFormData).enqueue(new BConnectAPICallback<BBLoginResponse>() {
            @Override
            public void onSuccess(BBLoginResponse o) {
                Log.d("Success", "onSuccess() called with: o = [" + o + "]");
                // The view saves the BConnect response before the counter advances, so the user
                // data is stored by the time the dialog can close.
                iLoginView.saveUserData(o);
                dismissProgressDialog(true);
                AppUtils.showToast(o.toString());
            }

            @Override
            public void onError(String errors) {
                Log.d("Error", "onError() called with: errors = [" + errors + "]");
                // Reports false, so once all expected responses are in, the dialog closes without
                // notifying the activity.
                dismissProgressDialog(false);
                iLoginView.showAlertDialog(errors);
            }
        });
    }

    /**
     * call user create api
     *
     * @param emailId  to be registered email id
     * @param password to be registered password
     */
    private void callUserCreateApi(String emailId, String password) {
        if (!TextUtils.isEmpty(emailId) && !TextUtils.isEmpty(password)) {
            Info info = new Info();
            info.setEmail(emailId);
            info.setPassword(password);
            LoginUser loginUser = new LoginUser();
            loginUser.setInfo(info);
            try {
                userCreateAPI(loginUser);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles results the same way as userLoginEmailAPI, but against the BConnect create-user
     * endpoint.
     */
    private void userCreateAPI(LoginUser logInFormData) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        BConnectAPIClient.getRequest().userCreate(logInFormData).enqueue(new BConnectAPICallback<BBLoginResponse>() {
            @Override
            public void onSuccess(BBLoginResponse o) {
                Log.d("Success", "onSuccess() called with: o = [" + o + "]");
                iLoginView.saveUserData(o);
                dismissProgressDialog(true);
                AppUtils.showToast(o.toString());
            }

            @Override
            public void onError(String errors) {
                Log.d("Error", "onError() called with: errors = [" + errors + "]");
                dismissProgressDialog(false);
                iLoginView.showAlertDialog(errors);
            }
        });
    }

    /**
     * call user login twitter api
     *
     * @param token  twitter token
     * @param secret twitter secret
     */
    private void callTwitterLoginApi(String token, String secret) {
        // Unlike the email calls, there is no empty check: the token and secret are sent as given.
        Info info = new Info();
        info.setToken(token);
        info.setTwitterSecret(secret);
        LoginUser loginUser = new LoginUser();
        loginUser.setInfo(info);
        try {
            userTwitterLoginAPI(loginUser);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * twitter login
     *
     * @param logInFormData object
     * @throws UnsupportedEncodingException
     * @throws NoSuchAlgorithmException
     */
    private void userTwitterLoginAPI(LoginUser logInFormData) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // The dialog is normally already open from executeCommonLoginAsyncTask, in which case this
        // only re-attaches the dismiss listener.
        showProgressDialog();
        BConnectAPIClient.getRequest().userTwitterLogin(logInFormData).enqueue(new BConnectAPICallback<BBLoginResponse>() {
            @Override
            public void onSuccess(BBLoginResponse o) {
                Log.d("Success", "onSuccess() called with: o = [" + o + "]");
                iLoginView.saveUserData(o);
                dismissProgressDialog(true);
                AppUtils.showToast(o.toString());
            }

            @Override
            public void onError(String errors) {
                Log.d("Error", "onError() called with: errors = [" + errors + "]");
                dismissProgressDialog(false);
                // Twitter errors appear twice, as a toast and as an alert dialog.
                AppUtils.showToast(errors);
                iLoginView.showAlertDialog(errors);
            }
        });
    }

    /**
     * call user login Facebook api
     *
     */
    private void callFacebookLoginApi(String token) {
        // Receives the Facebook token saved in PersistentManager, the same one that flag 2 sends
        // to the Maz backend.
        Info info = new Info();
        info.setToken(token);
        LoginUser loginUser = new LoginUser();
        loginUser.setInfo(info);
        try {
            userFacebookLoginAPI(loginUser);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Facebook login
     *
     * @param logInFormData object
     * @throws UnsupportedEncodingException
     * @throws NoSuchAlgorithmException
     */
    private void userFacebookLoginAPI(LoginUser logInFormData) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // On success the response is saved through the view; on error it counts as a failure for
        // the dialog.
        BConnectAPIClient.getRequest().userFacebookLogin(logInFormData).enqueue(new BConnectAPICallback<BBLoginResponse>() {
            @Override
            public void onSuccess(BBLoginResponse o) {
                Log.d("Success", "onSuccess() called with: o = [" + o + "]");
                iLoginView.saveUserData(o);
                dismissProgressDialog(true);
                AppUtils.showToast(o.toString());
            }

            @Override
            public void onError(String errors) {
                Log.d("Error", "onError() called with: errors = [" + errors + "]");
                dismissProgressDialog(false);
                iLoginView.showAlertDialog(errors);
            }
        });
    }

    /**
     * Must run before a login's requests go out, because resetting mid-login would make the dialog
     * wait for responses already counted. With the BConnect flag on, two responses are expected
     * (Maz or TVOD plus BConnect); otherwise one.
     */
    public void setApiCallCount() {
        count = 0;
        apiCalls = AppConstants.isBloomberg() ? 2 : 1;
        isAPISuccess = true;
    }

    /**
     * Shows the dialog and builds the Maz request from mServiceCallFlag: 0 email login, 1 email
     * register, 2 Facebook, 4 Twitter, 6 Google; other values send nothing. The flag is also
     * UserModel's first argument, and the last string names the provider for analytics and the
     * stored login type.
     */
    private void executeCommonLoginAsyncTask(String emailId, String password, String twitterId, String twitterSecret,
                                             String googleId, int mServiceCallFlag) {
        showProgressDialog();

        if (mServiceCallFlag == 0) {

            // The email login attaches GDPR consent here. callRegisterUserApi sets it again for
            // every register request, so only the login endpoint relies on this line.
            UserModel userModel = new UserModel(mServiceCallFlag, emailId, password, "", "", "", "");
            GdprModel gdprModel = new GdprModel(PersistentManager.isGdprConsent(), PersistentManager.isThirdPartyGdprConsent());
            userModel.setGdpr(gdprModel);

            RegisterUserModel registerUserModel = new RegisterUserModel();
            // With the BConnect flag on, even a plain login goes to the register endpoint with
            // force set to true. Its analytics type then becomes email through getLoginType.
            if (AppConstants.isBloomberg()) {
                registerUserModel.setForce(true);
            }
            registerUserModel.setApp_user(userModel);

            if (AppConstants.isBloomberg()) {
                callRegisterUserApi(registerUserModel, 1, emailId, "Email");
            } else {
                callLoginUserApi(registerUserModel, 0, emailId, "Email");
            }
        } else if (mServiceCallFlag == 1) {

            RegisterUserModel registerUserModel = new RegisterUserModel();
            registerUserModel.setApp_user(new UserModel(mServiceCallFlag, emailId, password, "", "", "", ""));
            if (AppConstants.isBloomberg()) {
                registerUserModel.setForce(true);
            }
            callRegisterUserApi(registerUserModel, 1, emailId, "Email");
        } else if (mServiceCallFlag == 2) {

            RegisterUserModel registerUserModel = new RegisterUserModel();
            // The Facebook email and token are read from PersistentManager. The method's emailId
            // parameter, null when coming from handleFaceBookApiCall, is passed on only for
            // storage.
            registerUserModel.setApp_user(new UserModel(mServiceCallFlag, PersistentManager.getFBEmail(), "", PersistentManager.getFBToken(), "", "", ""));
            callRegisterUserApi(registerUserModel, 1, emailId, "Facebook");

        } else if (mServiceCallFlag == 4) {

            RegisterUserModel registerUserModel = new RegisterUserModel();
            registerUserModel.setApp_user(new UserModel(mServiceCallFlag, emailId, "", "", twitterId, twitterSecret, ""));
            callRegisterUserApi(registerUserModel, 1, emailId, "Twitter");

        } else if (mServiceCallFlag == 6) {
            RegisterUserModel registerUserModel = new RegisterUserModel();
            // Here emailId holds the person name from handleGoogleSignInApiCall, and
            // storeDataInSharedPreference later saves it with setFBEmail.
            registerUserModel.setApp_user(new UserModel(mServiceCallFlag, emailId, "", "", "", "", googleId));
            callRegisterUserApi(registerUserModel, 1, emailId, "Google");
        }
    }

    /**
     * Used only for email login without the BConnect flag. The analytics login type is the fixed
     * string login rather than a provider name.
     */
    public void callLoginUserApi(RegisterUserModel registerUserModel, int responseCode,
                                 String emailId, String eventParam) {
        MazConnectAPIClient.getRequest().loginUser(registerUserModel).enqueue(new MazConnectAPICallback<LoginResponseModel>() {
            @Override
            public void onSuccess(LoginResponseModel o) {
                // An empty body or success false counts as a failure. If the server asks for the
                // digital subscription offer, the activity's dismiss listener is removed first so
                // closing the progress dialog does not notify the activity, and then the offer
                // opens.
                if (AppUtils.isEmpty(o) || !o.isSuccess()) {
                    if (o != null && o.isShow_digital_sub()) {
                        if (dialog != null) {
                            dialog.setOnDismissListener(null);
                        }
                        UiUtil.showDigitalSub(iLoginView.getLoginActivity(), o.getTitle(), o.getDescription());
                    } else {
                        parseLoginError(o);

                    }
                } else {
                    Log.e(getClass().getSimpleName(), "onSuccess Response");
                    storeDataInSharedPreference(o, "login", emailId, eventParam);
                    // Maz ID feeds are fetched after this login path but not in
                    // callRegisterUserApi.
                    MazIdUtils.callMazIdFeedApis();
                }
                // Even a failed login reports true, so in this path only the digital-sub branch
                // clears the listener.
                dismissProgressDialog(true);
            }

            @Override
            public void onError(String errors) {
                dismissProgressDialog(true);
                showError(errors);
            }
        });
    }

    public void callRegisterUserApi(RegisterUserModel registerUserModel, int responseCode,
                                    String emailId, String eventParam) {
        // Current GDPR consent is read at send time and attached to every register request,
        // replacing whatever the caller set.
        GdprModel gdprModel = new GdprModel(PersistentManager.isGdprConsent(), PersistentManager.isThirdPartyGdprConsent());
        registerUserModel.getApp_user().setGdpr(gdprModel);
        MazConnectAPIClient.getRequest().registerUser(registerUserModel)
                .enqueue(new MazConnectAPICallback<LoginResponseModel>() {
                    @Override
                    public void onSuccess(LoginResponseModel o) {
                        if (AppUtils.isEmpty(o) || !o.isSuccess()) {
                            parseLoginError(o);
                        } else {
                            Log.e(getClass().getSimpleName(), "onSuccess Response");
                            // The provider name is mapped to the lower-case stored login type, for
                            // example Twitter to twitter.
                            storeDataInSharedPreference(o, getLoginType(eventParam), emailId, eventParam);
                        }
                        dismissProgressDialog(true);
                    }

                    @Override
                    public void onError(String errors) {
                        dismissProgressDialog(true);
                        Log.e(getClass().getSimpleName(), "onError");
                        showError(errors);
                    }
                });
    }

    /**
     * Shows the first message the server sent: error as a plain string, or else the first entry of
     * error or errors when that field is a list. A null response, or an error field of any other
     * type, shows nothing.
     */
    private void parseLoginError(LoginResponseModel o) {
        if (o == null) {
            return;
        }
        if (o.getError() != null) {

            if (o.getError() instanceof String) {
                showError((String) o.getError());
            } else if (o.getError() instanceof ArrayList) {
                showError(((ArrayList<String>) o.getError()).get(0));
            }
        } else if (o.getErrors() != null) {
            if (o.getErrors() instanceof ArrayList) {
                showError(((ArrayList<String>) o.getErrors()).get(0));
            }
        }
    }

    /**
     * All four callers pass one of the literals below; an unrecognised value falls back to email.
     */
    private String getLoginType(String eventParam) {
        switch (eventParam) {
            case "Twitter":
                return "twitter";
            case "Google":
                return "google";
            case "Facebook":
                return "facebook";
            case "Email":
                return "email";
            default:
                return "email";
        }

    }

    /**
     * Runs the post-login steps in sequence inside one try block whose catch drops every
     * exception, so a failure stops the remaining steps silently. Example: subscriber data with a
     * start date but an empty end date stores no print subscription, yet still sets the all-access
     * flag if that is active.
     */
    private void storeDataInSharedPreference(LoginResponseModel subscriberLoginResponse, String loginType, String emailId, String eventParam) {
        Boolean isAlreadyExist = true;
        try {
            if (AppConfig.isEnableFaceBookAnalytics) {
                logFBLoginEvent(eventParam);
            }
            SaveFragment.isLaunchLoginActivity = false;
            // Fires only for a print-subscription login that was not skipped, and never with the
            // BConnect flag on. The label joins the header title with the selected pager tab's
            // name, so getViewPagerItem must be a valid index into SUBSCRIBER_LOGIN_TYPE_NAMES.
            if (iLoginView.checkIfFromPrintSub() && !iLoginView.isLoginSkip() && !AppConstants.isBloomberg()) {
                GoogleAnalyaticHandler.logEventToGA("Subscriptions",
                        "Authenticated Access",
                        iLoginView.getHeaderTitle() + " | " +
                                AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES[iLoginView.getViewPagerItem()], "");
            }

            PersistentManager.setUserId(subscriberLoginResponse.getUser_id());
            PersistentManager.setAuthToken(subscriberLoginResponse.getAuth_token());
            PersistentManager.setIsUnifiedLogin(subscriberLoginResponse.isUnified_login());
            PersistentManager.setDisplayName(subscriberLoginResponse.getDisplay_name());
            if (GenericUtilsKt.isVelsarixAppKeyExist() && !AppUtils.isEmpty(emailId)) {
                PushSDK.UserProfile.setExternalId(emailId);
            }
            if (subscriberLoginResponse != null && subscriberLoginResponse.getSubscriberdata() != null) {
                SubscriberDataModel subscriberdata = subscriberLoginResponse.getSubscriberdata();
                // A print subscription is recorded only when both dates are present, and the push
                // profile update runs only in that case.
                if (!AppUtils.isEmpty(subscriberdata.getStartdate())
                        && !AppUtils.isEmpty(subscriberdata.getEnddate())) {
                    PurchaseHelper.getInstance().insertPrintSubscription(subscriberdata.getStartdate(),
                            subscriberdata.getEnddate());
                    if (GenericUtilsKt.isVelsarixAppKeyExist()) {
                        GenericUtilsKt.setUserProfileData();
                    }
                }
                if (subscriberdata.isAllAccessActive()) {
                    PersistentManager.setPrintSubAllAccessValue(true);
                }
                if (!TextUtils.isEmpty(subscriberdata.getUserMessageDescription())) {
                    iLoginView.showToastOnUiThread(subscriberLoginResponse.getSubscriberdata().getUserMessageDescription());
                }
            }
            // Whether the account already existed is sent with the registration analytics event at
            // the end.
            isAlreadyExist = subscriberLoginResponse.isAlready_exists();
            // Any non-null emailId is saved under the Facebook email key, whatever the provider.
            // For Google this is the person name; for Facebook the parameter is null and the saved
            // value stays.
            if (emailId != null) {
                PersistentManager.setFBEmail(emailId);
            }
            PersistentManager.setIsUserAuthenticationDone(true);
            //Set OnBoarding State to Seen After Sign In Completes
            OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
            // Without the BConnect flag, purchases are synced: a stored print-subscription user is
            // linked to the new app user, and otherwise the user's purchases are fetched.
            if (!AppConstants.isBloomberg()) {
                if (!AppUtils.isEmpty(PersistentManager.getPrintSubUserInfo())) {
                    PurchaseSynUtils.linkPrintSubToLoginAppUserRequest();
                } else {
                    PurchaseSynUtils.callGetPurchasesMadeByUser(true);
                }
            }

            if (isIntentFromReact) {
                GoogleAnalyaticHandler.sendOnBoardingRegistrationEventToGA(loginType, isAlreadyExist);
            } else {
                GoogleAnalyaticHandler.sendRegistrationEventToGA(loginType, isAlreadyExist);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the provider name, for example Google, as fb_registration_method with the
     * complete-registration event through the application's logger.
     */
    private void logFBLoginEvent(final String registrationMethod) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method", registrationMethod);
        logFbEvent("fb_mobile_complete_registration", parameters);
    }

    private void logFbEvent(String eventName, Bundle parameters) {
        MyApplication.getInstance().getAppLoggerInstance().logEvent(eventName, parameters);
    }

}
