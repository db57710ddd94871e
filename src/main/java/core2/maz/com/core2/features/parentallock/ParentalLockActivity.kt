/*
 * Hosts the parental-lock flows in a single fragment container. The flow is chosen by an integer
 * read from the launching intent. onCreate reads that code and selectFragment dispatches it. Known
 * codes go straight to a PIN, setup or settings fragment. Any other code first asks the server
 * whether a lock is configured. The ACTIVITY_RESULT_ACTION intent extra is forwarded to the
 * fragments that receive it. When there is no in-app setup, the activity opens the feed's setup
 * link and finishes instead.
 */
package core2.maz.com.core2.features.parentallock

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.ParentalLockConfiguredResponse
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.OnParentalLockConfigured

class ParentalLockActivity : AppCompatActivity() {
    /**
     * Set in initialiseObjects before selectFragment reads it. It is 0 when the intent has no flow
     * extra.
     */
    private var action: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parental_lock)
        initialiseObjects()
        selectFragment()
    }

    private fun selectFragment() {
        // The reset-message constant is checked before the when, so it wins over any when branch
        // with the same value.
        if (action == AppConstants.WANT_TO_RESET_PARENTAL_LOCK_CODE_MESSAGE) {
            val bundle = Bundle()
            bundle.putInt(AppConstants.UI_TO_SHOW, AppConstants.WANT_TO_RESET_PARENTAL_LOCK_CODE_MESSAGE)
            replaceFragment(bundle, ParentalFragment())
        } else
            when (action) {
                11 -> validateAndShowRemoveUpdatePLC()
                16 -> validatePLCAndPlayVideo()
                15 -> setParentalLockCode()
                17 -> setParentalLockCode()
                AppConstants.SHOW_SET_RESET_OPTIONS_SETTINGS->{
                    replaceFragment(null, ParentalLockSettingsFragment())
                }
                else -> TvodApiManager.isParentalLockConfigured(object : OnParentalLockConfigured {
                    override fun onConfigured(data: ParentalLockConfiguredResponse?) {
                        if ((data as ParentalLockConfiguredResponse).configured == true) {
                            // Among unmatched codes, only this constant leads to the remove/update
                            // PIN screen. Every other code validates the PIN for playback.
                            if (action == AppConstants.CHECK_CONFIG_VALIDATE_PLC_SHOW_REMOVE_UPDATE_PLC_MESSAGE)
                                validateAndShowRemoveUpdatePLC()
                            else
                                validatePLCAndPlayVideo()
                        } else {
                            setParentalLockCode()
                        }
                    }

                    override fun onConfiguredFailed() {
                        // On query failure the user sees an error toast and the activity closes.
                        Toast.makeText(this@ParentalLockActivity,getString(R.string.error_message), Toast.LENGTH_SHORT).show()
                        finish()
                    }
                })
            }
    }

    private fun initialiseObjects() {
        action = intent.getIntExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 0)
    }

    private fun setParentalLockCode() {
        val parentalControlModel = CachingManager.getAppFeed().parentalControlModel

        // Only an explicit true shows the in-app setup fragment. A null or false value opens the
        // setup link in place of the fragment.
        if (parentalControlModel.enableInAppSetup == true) {
            val bundle = Bundle()
            bundle.putInt(AppConstants.UI_TO_SHOW, AppConstants.SHOW_DO_YOU_WANT_TO_SET_NEW_PLC_MESSAGE)
            bundle.putString("ACTIVITY_RESULT_ACTION", intent.getStringExtra("ACTIVITY_RESULT_ACTION"))
            replaceFragment(bundle, ParentalFragment())
        } else {
            val url = parentalControlModel.setupLink?.contentUrl ?: ""
            AppUtils.openIntentForURL(this, url)
            finish()
        }
    }

    private fun validatePLCAndPlayVideo() {
        val bundle = Bundle()
        bundle.putInt(AppConstants.UI_TO_SHOW, AppConstants.VALIDATE_PARENTAL_LOCK_CODE)
        // Tags the PIN screen with code 16 as the flow it came from, next to the validate-code UI
        // flag.
        bundle.putInt("PREVIOUS_UI_SHOWED",16)
        replaceFragment(bundle, PinFragment())
    }

    fun replaceFragment(bundle: Bundle?, fragment: Fragment) {
        // Arguments may be null, as for the settings fragment.
        fragment.arguments=bundle
        // Committing with state loss allowed avoids an exception after state has been saved, but
        // the replacement can then be lost when the activity is restored.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss()
    }

    private fun validateAndShowRemoveUpdatePLC() {
        val bundle = Bundle()
        // Uses code 11 directly as the UI flag, the same value that routes here from
        // selectFragment.
        bundle.putInt(AppConstants.UI_TO_SHOW, 11)
        bundle.putString("ACTIVITY_RESULT_ACTION", intent.getStringExtra("ACTIVITY_RESULT_ACTION"))
        replaceFragment(bundle, PinFragment())
    }

}
