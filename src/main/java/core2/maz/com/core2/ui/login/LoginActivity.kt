/*
 * Runs the sign-in screen: each button hands its input to LoginPresenter, and the presenter
 * answers through the ILoginView methods here, which switch modes, show dialogs and toasts, and
 * start third-party sign-ins. The presenter reads the form's state back through getViewPagerItem,
 * getHeaderTitle, checkIfFromPrintSub and isLoginSkip. Twitter answers through its callback.
 * Google, the web sign-in and Facebook answer in onActivityResult, which passes them on to the
 * presenter. Every successful path ends in onDismiss, which sets the result a caller such as
 * LoginBarrierActivity reads.
 */
package core2.maz.com.core2.ui.login

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import com.torritra.features.pin.WebLoginActivity
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.BBLoginResponse
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.managers.FacebookManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.DefaultBrowserActivity
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.exception.CoreException

/**
 * Email log-in and sign-up, and sign-in with Facebook, Twitter or Google (LoginPresenter does the calls). "ORIGIN_KEY" says who asked: 13 the
 * player or item page, 14 the settings. A successful login returns LOGIN_ACTIVITY_RESULT_ACTION 1,
 * and for settings SETTINGS_ACTIVITY_RESULT_ACTION to go on with setting the parental code.
 */
class LoginActivity : AppCompatActivity(), ILoginView, DialogInterface.OnDismissListener {

    private lateinit var presenter: LoginPresenter
    private lateinit var email: EditText
    private lateinit var password: EditText
    private lateinit var title: TextView
    private lateinit var loginButton: Button
    private lateinit var switchMode: TextView
    /** 0 logs in, 1 creates an account (the presenter's login types). */
    private var loginType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The presenter's second argument is true when the screen was opened from the React side
        // or from onboarding; LoginBarrierActivity sets isIntentFromReact.
        presenter = LoginPresenter(this, intent.getBooleanExtra("isIntentFromReact", false) || intent.getBooleanExtra("isFromOnboarding", false))
        email = findViewById(R.id.emailEditText)
        password = findViewById(R.id.passwordEditText)
        title = findViewById(R.id.loginTitle)
        loginButton = findViewById(R.id.loginButton)
        switchMode = findViewById(R.id.switchModeText)
        // Only the email is trimmed; the password goes as typed. loginType tells the presenter
        // whether to log in or create the account.
        loginButton.setOnClickListener {
            presenter.handleLogInSignupWithEmail(email.text.toString().trim(), password.text.toString(), loginType)
        }
        // The tap goes to the presenter according to the current mode: 0 asks for account
        // creation, 1 for the log-in form. The view methods clickOnDoNotHaveAccount and
        // clickOnHaveAccount are what flip loginType through setMode.
        switchMode.setOnClickListener {
            if (loginType == 0) presenter.handleClickOnDoNotHaveAccount() else presenter.handleClickOnHaveAccount()
        }
        // setMode writes to title, loginButton and switchMode, so it must run after they are
        // found. An isSignUp extra of true opens the screen in sign-up mode.
        setMode(if (intent.getBooleanExtra(KEY_SIGN_UP, false)) 1 else 0)
        findViewById<View>(R.id.forgotPasswordText).setOnClickListener { presenter.performClickToShowForgotPasswordDialog() }
        // Facebook, and its privacy policy, are offered where the app set it up (MyApplication starts its SDK).
        val facebookOffered = if (FacebookSdk.isInitialized()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.facebookButton).apply {
            visibility = facebookOffered
            setOnClickListener { presenter.performClickOnFacebookButton() }
        }
        findViewById<View>(R.id.facebookPrivacyPolicyText).apply {
            visibility = facebookOffered
            setOnClickListener { presenter.performClickToOpenFaceBookPrivacyPolicy() }
        }
        findViewById<View>(R.id.privacyPolicyText).setOnClickListener { presenter.performClickToOpenEmailPrivacyPolicy() }
        findViewById<View>(R.id.termsOfUseText).setOnClickListener { presenter.performClickToOpenTermsOfUse() }
        findViewById<View>(R.id.cancelLoginButton).setOnClickListener { presenter.performCancelLoginDialogOperation() }
        findViewById<View>(R.id.twitterButton).setOnClickListener { signInWithTwitter() }
        // The id token is requested with the app's server client id, so a successful account in
        // onActivityResult carries a token for the presenter; the email is requested too. The
        // answer returns under REQUEST_GOOGLE.
        findViewById<View>(R.id.googleButton).setOnClickListener {
            val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.kGoogleServerClientId)).requestEmail().build()
            @Suppress("DEPRECATION")
            startActivityForResult(GoogleSignIn.getClient(this, options).signInIntent, REQUEST_GOOGLE)
        }
        // A TVOD app whose login settings name the website signs in there, by a code.
        if (savedInstanceState == null && AppConstants.isTvodApp() &&
            CachingManager.getLoginUiMetaData()?.tvodLogin?.authViewType == AuthType.AUTH_WEBSITE) presenter.performClickOnWebButton()
    }

    /**
     * Twitter's own client runs the authorisation. On success, the numeric user id (as a string)
     * and the session token go to the presenter; a failure shows the exception's message in an
     * alert.
     */
    private fun signInWithTwitter() {
        TwitterAuthClient().authorize(this, object : Callback<TwitterSession>() {
            override fun success(result: Result<TwitterSession>) {
                presenter.handleTwitterApiCall(result.data.userId.toString(), result.data.authToken.token, 4)
            }

            override fun failure(exception: TwitterException) = showAlertDialog(exception.message)
        })
    }

    /**
     * Signed in on the website: back to the caller as after any login, backed out: no login. Google's
     * account picker or Facebook's sign-in answered: a signed-in account registers with the app.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are told apart by request code. Any other code goes to FacebookManager, and the
        // Facebook login continues only when that call reports it handled the result and a
        // Facebook token has been stored.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_WEB_LOGIN) {
            // A web login that returned RESULT_OK reuses onDismiss, which still returns early
            // unless the user is marked authenticated. Any other result closes this screen as
            // cancelled.
            if (resultCode == Activity.RESULT_OK) onDismiss(null) else cancelLoginDialog()
        } else if (requestCode == REQUEST_GOOGLE) {
            val account = GoogleSignIn.getSignedInAccountFromIntent(data)
            // A failed or cancelled Google sign-in does nothing and leaves the form open.
            if (account.isSuccessful) {
                PersistentManager.setGoogleToken(account.result.idToken) // a logout signs out of Google too
                presenter.handleGoogleSignInApiCall(account.result.idToken, account.result.displayName, 6)
            }
        } else if (FacebookManager.onActivityResult(requestCode, resultCode, data) && !PersistentManager.getFBToken().isNullOrEmpty()) {
            presenter.handleFaceBookApiCall()
        }
    }

    /**
     * Keeps loginType and the three texts in step: 0 shows log-in texts with a create-account
     * link, and 1 shows sign-up texts with a have-account link. Example: setMode(1) makes the
     * button read kSignUp, and the next tap on it sends loginType 1.
     */
    private fun setMode(type: Int) {
        loginType = type
        title.setText(if (type == 0) R.string.kLogIn else R.string.kSignUp)
        loginButton.setText(if (type == 0) R.string.kLogIn else R.string.kSignUp)
        switchMode.setText(if (type == 0) R.string.kCreateAccount else R.string.kHaveAccount)
    }

    /** The progress dialog of a finished login closed: a logged-in user goes back to the caller. */
    override fun onDismiss(dialog: DialogInterface?) {
        // A dismissal without an authenticated user, such as after a failed login, keeps the
        // screen open.
        if (!PersistentManager.isUserAuthenticationDone()) return
        val result = Intent().putExtra("LOGIN_ACTIVITY_RESULT_ACTION", 1)
        // Only a caller from settings (ORIGIN_KEY 14) is asked to go on to a new parental code;
        // every other origin gets just LOGIN_ACTIVITY_RESULT_ACTION.
        if (intent.getIntExtra("ORIGIN_KEY", 0) == 14) {
            result.putExtra("SETTINGS_ACTIVITY_RESULT_ACTION", AppConstants.SET_NEW_PARENTAL_LOCK_CODE)
        }
        setResult(Activity.RESULT_OK, result)
        // Signed in from onboarding, the user goes on to the main screen.
        if (intent.getBooleanExtra("isFromOnboarding", false) && !intent.getBooleanExtra("finishOnLogin", true)) {
            // finishOnLogin defaults to true, so MainActivity starts only when onboarding passed
            // false; clearing the task leaves it as the only screen. LoginBarrierActivity does not
            // set isFromOnboarding and starts MainActivity itself.
            startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        finish()
    }

    override fun getLoginActivity(): Activity = this

    override fun showAlertDialogWithListener(resId: Int) = showAlertDialog(getString(resId))

    override fun showAlertDialog(resId: Int) = showAlertDialog(getString(resId))

    override fun showAlertDialog(message: String?) {
        // No dialog is shown once the activity is finishing, because a dialog needs a live window.
        if (isFinishing) return
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.kOk, null).show()
    }

    /** Asks for consent to the data privacy policy; agreeing stores it and goes on with the login. */
    override fun callDataPrivacyPolicy(bundle: Bundle) {
        // Cancelling only closes the dialog: no consent is stored and no account call is made. The
        // bundle must carry email, password and loginType.
        AlertDialog.Builder(this).setMessage(R.string.kDataPrivacyConsent)
            .setPositiveButton(R.string.kAgree) { _, _ ->
                PersistentManager.setIsGdprConsent(true)
                // Third-party consent is recorded only for users with a print subscription.
                if (AppUtils.hasPrintSubscription()) PersistentManager.setIsThirdPartyGdprConsent(true)
                presenter.makeCreateLoginCall(bundle.getString("email"), bundle.getString("password"), bundle.getInt("loginType"))
            }
            .setNegativeButton(R.string.kCancel, null).show()
    }

    override fun passCoreExceptionObjectToView(exception: CoreException) = showAlertDialog(exception.message)

    /**
     * Asks only for the email permission. The answer arrives in onActivityResult and reaches
     * FacebookManager there.
     */
    override fun facebookButtonClick() {
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("email"))
    }

    /**
     * The web sign-in answers under REQUEST_WEB_LOGIN, where RESULT_OK continues as a login.
     */
    @Suppress("DEPRECATION")
    override fun webButtonCLick() = startActivityForResult(Intent(this, WebLoginActivity::class.java), REQUEST_WEB_LOGIN)

    /**
     * Closes with RESULT_CANCELED, which LoginBarrierActivity treats as no login.
     */
    override fun cancelLoginDialog() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun openEmailPrivacyPolicy() = openPage(R.string.kPrivacyPolicyUrl)

    override fun openTermsOfUse() = openPage(R.string.kTermsOfUseUrl)

    override fun openFacebookPrivacyPolicy() = openPage(R.string.kFacebookPrivacyPolicyUrl)

    /** Opens a page the app's settings name; an app without that page shows nothing. */
    private fun openPage(urlRes: Int) {
        val url = getString(urlRes)
        if (url.isNotEmpty()) startActivity(Intent(this, DefaultBrowserActivity::class.java).putExtra("web_url_key", url))
    }

    override fun showCreateAccountDialog() = setMode(1)

    /** Asks for the account's email; the presenter has the reset mail sent there. */
    override fun showForgotPasswordDialog() {
        // The email field is built in code and read only when Send is pressed. The address is
        // trimmed, and Cancel sends nothing.
        val address = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            setHint(R.string.kEmail)
        }
        AlertDialog.Builder(this).setTitle(R.string.kForgotPassword).setView(address)
            .setPositiveButton(R.string.kSend) { _, _ -> presenter.sendForgotPasswordEmail(address.text.toString().trim()) }
            .setNegativeButton(R.string.kCancel, null).show()
    }

    override fun clickOnHaveAccount() = setMode(0)

    override fun clickOnDoNotHaveAccount() = setMode(1)

    override fun saveUserData(response: BBLoginResponse?) {
        Log.d(TAG, "BConnect login: $response")
    }

    override fun checkIfFromPrintSub() = intent.getBooleanExtra("isFromPrintSub", false)

    override fun isLoginSkip() = intent.getBooleanExtra("isLoginSkip", false)

    /**
     * The presenter reads the title as it stands, so it follows the mode setMode last set.
     */
    override fun getHeaderTitle(): String = title.text.toString()

    /**
     * Reports loginType, 0 or 1, as the selected page.
     */
    override fun getViewPagerItem() = loginType

    /**
     * Wrapped in runOnUiThread so callers on other threads can use it.
     */
    override fun showToastOnUiThread(message: String?) {
        runOnUiThread { Toast.makeText(this, message, Toast.LENGTH_LONG).show() }
    }

    /**
     * The two request codes only need to differ so onActivityResult can tell Google from the web
     * sign-in; every other code goes to FacebookManager.
     */
    companion object {
        private const val TAG = "LoginActivity"
        const val KEY_SIGN_UP = "isSignUp"
        private const val REQUEST_GOOGLE = 9001
        private const val REQUEST_WEB_LOGIN = 103
    }
}
