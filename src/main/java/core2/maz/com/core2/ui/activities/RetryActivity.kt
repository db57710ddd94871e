/*
 * Offers a retry button. When the device reports internet access, it restarts the app at
 * SplashActivity in a fresh task and closes this screen; without access it only shows a short
 * toast.
 */
package core2.maz.com.core2.ui.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import core2.maz.com.core2.R
import core2.maz.com.core2.utills.AppUtils

/** Shown when the feed could not be fetched: retry restarts from the splash screen. */
class RetryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retry)
        findViewById<android.view.View>(R.id.retryButton).setOnClickListener {
            if (!AppUtils.isInternetAvailableOnDevice()) {
                Toast.makeText(this, R.string.no_internet_msg, Toast.LENGTH_SHORT).show()
            } else {
                // CLEAR_TASK together with NEW_TASK removes every activity in the task, so splash
                // starts alone.
                startActivity(Intent(this, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
                finish()
            }
        }
    }
}
