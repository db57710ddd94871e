/*
 * Starts LoginActivity as soon as it is created and uses the login's result to decide where the
 * user goes. The sign-up flag is true only when customised_url is exactly "register_url"; any
 * other value, or none, opens the log-in form.
 */
package core2.maz.com.core2.ui.login.barrier

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import core2.maz.com.core2.R
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.login.LoginActivity

/**
 * The sign-in wall after onboarding: "customised_url" is the onboarding's secondary action,
 * "register_url" opens account creation and "login_url" the log-in. Signed in, the user goes on
 * to the main screen; backing out returns to onboarding.
 */
class LoginBarrierActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Only on a fresh start, so a recreated screen does not open a second login.
        if (savedInstanceState == null) {
            val login = Intent(this, LoginActivity::class.java)
                .putExtra(LoginActivity.KEY_SIGN_UP, "register_url" == intent.getStringExtra("customised_url"))
                .putExtra("isIntentFromReact", true)
            @Suppress("DEPRECATION")
            startActivityForResult(login, REQUEST_LOGIN)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_LOGIN) return
        // RESULT_OK comes only from LoginActivity's onDismiss after an authenticated login. Back
        // or cancel gives another code, and this screen just finishes.
        if (resultCode == RESULT_OK) {
            startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        finish()
    }

    companion object {
        private const val REQUEST_LOGIN = 12
    }
}
