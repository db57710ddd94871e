/*
 * Shows the parental-lock settings screen, with options to set a new code, reset the code and pick
 * an access rating. Each time the screen resumes it asks TvodApiManager whether a lock is
 * configured, then shows, enables or greys out those options. Clicks on set and reset go to
 * PLCSettingsController, which receives this fragment as its callback; plcSettingsSuccessCall then
 * turns an action number into an activity launch or an API request. A login started from here
 * returns through onActivityResult and restarts the set flow, and the no-email reset reports back
 * through onSuccess or onError.
 */
package core2.maz.com.core2.features.parentallock

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.ParentalLockConfiguredResponse
import core2.maz.com.core2.data.api.responsemodel.ResetParentalLockNoEmailRequest
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Feed
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.DefaultBrowserActivity
import core2.maz.com.core2.ui.login.LoginActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.getAppLanguage
import core2.maz.com.core2.utills.getLocalisedMetaData
import core2.maz.com.core2.utills.OnApiStringResponseListener
import core2.maz.com.core2.utills.OnParentalLockConfigured

class ParentalLockSettingsFragment : Fragment(),
    PLCSettingsController.PLCSettingsCallback,
    OnApiStringResponseListener {

    /**
     * Created in onCreate and set to null in onDestroy, so every use goes through a safe call.
     */
    private var plcSettingsController: PLCSettingsController? = null
    private var tvSetParentalLock: TextView? = null
    private var tvResetParentalLock: TextView? = null
    private var tvSelectRating: TextView? = null
    private var progress_bar: ProgressBar? = null
    /**
     * Root view inflated in onCreateView; findViews reads every widget from it, so it must be set
     * before findViews runs.
     */
    private var mView: View? = null
    private var backArrow: ImageView? = null
    private var tvTitleText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireContext is allowed here because a fragment is already attached when onCreate
        // runs.
        initialiseObjects()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_parental_lock_settings, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views must be found first, because localiseText and clickListeners reach them
        // through safe calls and would do nothing while they are null.
        findViews()
        localiseText()
        clickListeners()
    }

    override fun onResume() {
        super.onResume()
        // Running the check on every resume refreshes which options are enabled when the user
        // comes back from ParentalLockActivity or login.
        checkIfParentalLockIsConfigured()
    }

    private fun initialiseObjects() {
        plcSettingsController = PLCSettingsController(
            this,
            requireContext()
        )
    }

    private fun findViews() {
        tvSetParentalLock = mView?.findViewById(R.id.tvSetParentalLock)
        tvResetParentalLock = mView?.findViewById(R.id.tvResetParentalLock)
        tvSelectRating = mView?.findViewById(R.id.tvSelectRating)
        progress_bar = mView?.findViewById(R.id.progress_bar)
        backArrow = mView?.findViewById(R.id.backArrow)
        tvTitleText = mView?.findViewById(R.id.tvTitleText)
    }

    private fun clickListeners() {
        tvSetParentalLock?.setOnClickListener { plcSettingsController?.onSetPLCClick() }
        tvResetParentalLock?.setOnClickListener { plcSettingsController?.onResetPLCClick() }
        backArrow?.setOnClickListener {
            requireActivity().onBackPressed()
        }
        tvSelectRating?.setOnClickListener {
            // The rating screen opens only when the host is ParentalLockActivity; under any other
            // host the click does nothing.
            if (activity is ParentalLockActivity) {
                val bundle = Bundle()
                // PinFragment receives this value under UI_TO_SHOW in its arguments bundle.
                bundle.putInt(AppConstants.UI_TO_SHOW, 21)
                (activity as ParentalLockActivity?)!!.replaceFragment(bundle, PinFragment())
            }
        }
    }

    /**
     * Both outcomes hide the progress bar and make the set option visible and enabled; only the
     * reset and rating options depend on the answer.
     */
    private fun checkIfParentalLockIsConfigured() {
        TvodApiManager.isParentalLockConfigured(object : OnParentalLockConfigured {
            override fun onConfigured(response: ParentalLockConfiguredResponse?) {
                progress_bar?.visibility = View.GONE
                tvSetParentalLock?.visibility = View.VISIBLE
                tvResetParentalLock?.visibility = View.VISIBLE
                setSelectRatingVisibility()
                tvSetParentalLock?.isEnabled = true
                tvSetParentalLock?.setTextColor(CachingManager.getColor("000000"))
                // A null response or configured == false is handled like an unconfigured lock, so
                // reset and rating stay disabled and grey.
                if (response?.configured == true) {
                    tvResetParentalLock?.isEnabled = true
                    tvResetParentalLock?.setTextColor(CachingManager.getColor("000000"))
                    tvSelectRating?.isEnabled = true
                    tvSelectRating?.setTextColor(CachingManager.getColor("000000"))
                } else {
                    tvResetParentalLock?.isEnabled = false
                    tvResetParentalLock?.setTextColor(CachingManager.getColor("919191"))
                    tvSelectRating?.isEnabled = false
                    tvSelectRating?.setTextColor(CachingManager.getColor("919191"))
                }
            }
            // On failure the screen falls back to the unconfigured layout, so the user can still
            // set a code.
            override fun onConfiguredFailed() {
                progress_bar?.visibility = View.GONE
                setParentalLockOptions()
            }
        })
    }

    /**
     * Gives the same result as the not-configured branch of checkIfParentalLockIsConfigured.
     */
    private fun setParentalLockOptions() {
        tvSetParentalLock?.visibility = View.VISIBLE
        tvResetParentalLock?.visibility = View.VISIBLE
        setSelectRatingVisibility()
        tvSetParentalLock?.isEnabled = true
        tvSetParentalLock?.setTextColor(CachingManager.getColor("000000"))
        tvResetParentalLock?.isEnabled = false
        tvResetParentalLock?.setTextColor(CachingManager.getColor("919191"))
        tvSelectRating?.isEnabled = false
        tvSelectRating?.setTextColor(CachingManager.getColor("919191"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Request code 102 matches the login launched for action 14.
        if (requestCode == 102
            && resultCode == Activity.RESULT_OK
        ) {
            if (!AppUtils.isEmpty(data)) {
                // A missing extra reads as 0, which does not restart the set flow.
                val data_return = data?.getIntExtra(
                    "SETTINGS_ACTIVITY_RESULT_ACTION",
                    0
                )
                // After a successful login the set-code click is replayed, so the user continues
                // where they left off.
                if (data_return == AppConstants.SET_NEW_PARENTAL_LOCK_CODE) {
                    plcSettingsController?.onSetPLCClick()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Turns the action chosen by the controller into an activity launch or an API call; any action
     * other than 11, 18, 17 and 14 is ignored.
     */
    override fun plcSettingsSuccessCall(action: Int) {
        // Nothing is opened if the answer arrives after the fragment is detached.
        context ?: return

        when (action) {
            // Opens ParentalLockActivity in flow 11 with the go-back result action.
            11 -> {
                val newPLCIntent = Intent(
                    context,
                    ParentalLockActivity::class.java
                )
                newPLCIntent.putExtra(
                    "ACTIVITY_RESULT_ACTION",
                    "ACTION_GO_BACK"
                )
                newPLCIntent.putExtra(
                    "PARENTAL_LOCK_ACTIVITY_FLOW_KEY",
                    11
                )

                startActivity(newPLCIntent)
            }
            18 -> {
                // Without access to consumer emails, the reset is requested through the API and
                // the progress bar stays visible until onSuccess or onError hides it.
                if (!AppConfig.kHaveAccessToConsumerEmails) {
                    progress_bar?.visibility = View.VISIBLE
                    // The request carries the app id, the locale id and the language taken from
                    // the stored signature info, and this fragment receives the reply as
                    // OnApiStringResponseListener.
                    TvodApiManager.resetParentalCodeNoEmail(
                        this,
                        ResetParentalLockNoEmailRequest(
                            AppConstants.APP_ID,
                            PersistentManager.getSignatureInfo().locale_id,
                            getAppLanguage(PersistentManager.getSignatureInfo())
                        ),
                        requireContext()
                    )

                } else {
                    // With email access, ParentalLockActivity opens in the reset-message flow
                    // instead.
                    val resetPLCIntent = Intent(
                        context,
                        ParentalLockActivity::class.java
                    )
                    resetPLCIntent.putExtra(
                        "PARENTAL_LOCK_ACTIVITY_FLOW_KEY",
                        AppConstants.WANT_TO_RESET_PARENTAL_LOCK_CODE_MESSAGE
                    )

                    startActivity(resetPLCIntent)
                }
            }
            17 -> {
                // Opens ParentalLockActivity with only the go-back action and no flow key.
                val goBackIntent = Intent(
                    context,
                    ParentalLockActivity::class.java
                )
                goBackIntent.putExtra(
                    "ACTIVITY_RESULT_ACTION",
                    "ACTION_GO_BACK"
                )

                startActivity(goBackIntent)
            }
            14 -> {
                // Login is started for a result so that onActivityResult can pick up request 102.
                val loginIntent = Intent(
                    context,
                    LoginActivity::class.java
                )
                loginIntent.putExtra(
                    "ORIGIN_KEY",
                    14
                )
                startActivityForResult(
                    loginIntent,
                    102
                )
            }
        }
    }

    /**
     * Shown whenever the controller reports a failed call.
     */
    override fun plcSettingsFailedCall() {
        Toast.makeText(
            context,
            getString(R.string.text_no_data_from_server),
            Toast.LENGTH_SHORT
        ).show()

    }

    /**
     * Only the rating label falls back to a bundled string when the localised metadata has no
     * value.
     */
    private fun localiseText() {
        tvTitleText?.text = getLocalisedMetaData()?.sParentalControl
        tvSetParentalLock?.text = getLocalisedMetaData()?.sSetNewCode
        tvResetParentalLock?.text = getLocalisedMetaData()?.sResetCode
        tvSelectRating?.text =
            getLocalisedMetaData()?.sSetAccessRating ?: getString(R.string.set_access_rating)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the controller reference once the fragment is destroyed.
        plcSettingsController = null
    }

    override fun onSuccess(url: String) {
        progress_bar?.visibility = View.GONE
        // The progress bar is hidden before the early return, so a reply that arrives after
        // detaching still clears it.
        val intent =
            Intent(context ?: return, DefaultBrowserActivity::class.java)
        intent.putExtra("web_url_key", url)
        // Tells DefaultBrowserActivity that the URL comes from the no-email reset flow.
        intent.putExtra("reset_parental_lock_no_email", true)
        activity?.startActivity(intent)
    }

    override fun onError(error: String) {
        progress_bar?.visibility = View.GONE
        Toast.makeText(context ?: return, error, Toast.LENGTH_SHORT).show()
    }

    /**
     * The rating option appears only when the feed's parental model has both a non-empty rating
     * ranking and a non-empty rating list.
     */
    private fun setSelectRatingVisibility() {
        val appFeed: Feed = CachingManager.getAppFeed()
        val ratingRanking = appFeed.parentalControlModel.ratingRanking
        val ratingList = appFeed.parentalControlModel.parentalAgeRatings
        if (!AppUtils.isEmpty(ratingRanking) && !AppUtils.isEmpty(ratingList)) {
            tvSelectRating?.visibility = View.VISIBLE
        } else {
            tvSelectRating?.visibility = View.GONE
        }
    }
}
