/*
 * Runs one step of the parental lock flow: it either checks an entered access code with the server
 * or sets a new code by asking for it twice. The UI_TO_SHOW argument, read in onViewCreated, picks
 * the texts shown, what confirm does and where cancel leads. The OTP view reports each keystroke
 * to onInteractionListener, which turns confirm on only at four digits. Results come back through
 * TvodApiManager callbacks, which then swap in SelectRatingFragment or ParentalFragment on the
 * hosting ParentalLockActivity, or finish that activity with a result code.
 */
package core2.maz.com.core2.features.parentallock

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.parentallock.otpedittext.OTPListener
import core2.maz.com.core2.features.parentallock.otpedittext.OtpTextView
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.OnApiSuccessListener
import core2.maz.com.core2.utills.OnParentalLockSuccessListener
import core2.maz.com.core2.utills.getLocalisedMetaData
import core2.maz.com.core2.utills.replaceFragmentSetAction
import core2.maz.com.core2.data.api.responsemodel.LocalisedMetadata

/**
 * Implements OTPListener so the OTP view sends its input callbacks straight to this fragment,
 * which registers itself in onViewCreated.
 */
class PinFragment : Fragment(), OTPListener{

    /**
     * Mode taken from the arguments. It stays null until onViewCreated runs, and it is 0 when
     * arguments exist but lack the key. Click handlers and callbacks compare against it later.
     */
    private var uiToShow: Int? = null
    private var mView: View? = null
    /**
     * Holds the first entry while a new code is being set. While it is empty, the next confirm
     * stores the entry. After that, each confirm compares the entry with this value, which is kept
     * across mismatches.
     */
    private var firstEnteredCode: String? = null
    /**
     * Counts how many times the second entry has not matched. It is reset to 0 whenever a first
     * code is stored.
     */
    private var incorrectCodeCount: Int = 0

    private var textViewHeading: AppCompatTextView? = null
    private var textViewDescription: TextView? = null
    private var buttonYes: AppCompatButton? = null
    private var buttonCancel: AppCompatButton? = null
    private var otpView: OtpTextView? = null
    private var textViewCodeNotMatched: AppCompatTextView? = null
    private var progress_bar: ProgressBar? = null
    private var localisedMetadata: LocalisedMetadata? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localisedMetadata = getLocalisedMetaData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated root is kept so findViews can look up children in it, so findViews must
        // only run after this.
        mView = inflater.inflate(R.layout.fragment_pin, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are looked up before the listener and texts are set; the safe calls that follow
        // would otherwise do nothing.
        findViews()
        otpView?.setOtpListener(this)
        uiToShow = arguments?.getInt(AppConstants.UI_TO_SHOW)
        customiseText()
        clickListeners()
    }

    private fun customiseText() {
        // The validate mode constant, 11, 21 and the set-new mode all start with the same texts
        // and visible views. Any other value leaves the layout defaults.
        if(uiToShow != null && (uiToShow == AppConstants.VALIDATE_PARENTAL_LOCK_CODE
                || uiToShow == 11
                || uiToShow == 21)){
            textViewHeading?.text = localisedMetadata?.sEnterAccessCode
            textViewDescription?.text = localisedMetadata?.sPleaseEnterAccessCode
            buttonYes?.text = localisedMetadata?.sConfirm
            buttonCancel?.text = localisedMetadata?.sCancel

            otpView?.visibility = View.VISIBLE
            textViewDescription?.visibility = View.VISIBLE
            textViewCodeNotMatched?.visibility = View.GONE
            buttonYes?.visibility = View.VISIBLE
            buttonCancel?.visibility = View.VISIBLE
        }else if(uiToShow == AppConstants.SET_NEW_PARENTAL_LOCK_CODE){
            textViewHeading?.text = localisedMetadata?.sEnterAccessCode
            textViewDescription?.text = localisedMetadata?.sPleaseEnterAccessCode
            buttonYes?.text = localisedMetadata?.sConfirm
            buttonCancel?.text = localisedMetadata?.sCancel

            otpView?.visibility = View.VISIBLE
            textViewDescription?.visibility = View.VISIBLE
            textViewCodeNotMatched?.visibility = View.GONE
            buttonYes?.visibility = View.VISIBLE
            buttonCancel?.visibility = View.VISIBLE
        }
    }

    private fun findViews() {
        textViewHeading = mView?.findViewById(R.id.textViewHeading)
        otpView = mView?.findViewById(R.id.otpView)
        buttonYes = mView?.findViewById(R.id.buttonYes)
        buttonCancel = mView?.findViewById(R.id.buttonCancel)
        textViewCodeNotMatched = mView?.findViewById(R.id.textViewCodeNotMatched)
        textViewDescription = mView?.findViewById(R.id.textViewDescription)
        progress_bar = mView?.findViewById(R.id.progress_bar)
    }

    private fun clickListeners() {
        buttonYes?.setOnClickListener {
            // Confirm does nothing in modes other than the four handled here.
            if(uiToShow == AppConstants.SET_NEW_PARENTAL_LOCK_CODE)
                onSetNewPinClicked()
            else if(uiToShow == AppConstants.VALIDATE_PARENTAL_LOCK_CODE || uiToShow == 11 || uiToShow == 21){
                onValidatePinClicked()
            }
        }

        buttonCancel?.setOnClickListener {
            // Only VALIDATE_PARENTAL_LOCK_CODE finishes the activity with result action 4. Every
            // other mode, 11 and 21 included, just goes back.
            if(uiToShow != AppConstants.VALIDATE_PARENTAL_LOCK_CODE)
                requireActivity().onBackPressed()
            else{
                val intent = Intent()
                intent.putExtra("PARENTAL_LOCK_ACTIVITY_RESULT_ACTION", 4)
                (activity as ParentalLockActivity).setResult(Activity.RESULT_OK, intent)
                (activity as ParentalLockActivity).finish()
            }
        }
    }

    private fun onValidatePinClicked() {
        // The spinner stays up until the success callback hides it or the fragment is replaced.
        progress_bar?.visibility = View.VISIBLE
        TvodApiManager.validateParentalLockCode(object : OnParentalLockSuccessListener {
            override fun onSuccess() {
                // The reply can arrive after the fragment is detached, when activity is null and
                // getString would throw, so nothing runs then.
                if (!isAdded) return
                progress_bar?.visibility = View.GONE

                if(uiToShow == 21){
                    (activity as ParentalLockActivity).replaceFragment(null, SelectRatingFragment())
                } else {
                    val ratingRanking = CachingManager.getAppFeed().parentalControlModel.ratingRanking
                    val parentalAgeRatings = CachingManager.getAppFeed().parentalControlModel.parentalAgeRatings
                    val selectedLockRaging = PersistentManager.getParentalLockSelectedRating()
                    // Rating selection is shown when the feed defines both ranking and age ratings
                    // but no rating is stored yet. For example, a first validation against a
                    // configured feed lands on SelectRatingFragment even in mode 11.
                    if (!AppUtils.isEmpty(ratingRanking) && !AppUtils.isEmpty(parentalAgeRatings) && AppUtils.isEmpty(selectedLockRaging)) {
                        var actionResult = arguments?.getString("ACTIVITY_RESULT_ACTION")
                        arguments?.let {
                            actionResult = it.getString("ACTIVITY_RESULT_ACTION")
                        }
                        // PREVIOUS_UI_SHOWED is passed on to rating selection. If it is missing or
                        // 0, it falls back to 11, so a value of 0 becomes 11.
                        var previousUIShowed = 11
                        arguments?.let {
                            previousUIShowed = it.getInt("PREVIOUS_UI_SHOWED", 0)
                            if (!AppUtils.isEmpty(previousUIShowed) && previousUIShowed > 0) {
                                previousUIShowed = previousUIShowed
                            } else {
                                previousUIShowed = 11
                            }
                        }
                        val bundle = Bundle()
                        bundle.putInt("PREVIOUS_UI_SHOWED", previousUIShowed)
                        bundle.putString("ACTIVITY_RESULT_ACTION", actionResult)
                        (activity as ParentalLockActivity).replaceFragment(bundle, SelectRatingFragment())
                    } else {
                        // When a rating already exists or the feed lacks rating data, mode 11
                        // moves to the remove/update message screen. The validate mode instead
                        // unlocks and finishes with result action 1.
                        if(uiToShow == 11) {
                            replaceFragmentSetAction(AppConstants.SHOW_REMOVE_UPDATE_PLC_MESSAGE, arguments, activity)
                        } else if (uiToShow == 21) {
                            (activity as ParentalLockActivity).replaceFragment(null, SelectRatingFragment())
                        } else {
                            // The unlock time is stored before finishing, as a timestamp for the
                            // lock's idle time.
                            PersistentManager.setIdleTimeForParentalLock(System.currentTimeMillis())
                            val intent = Intent()
                            intent.putExtra("PARENTAL_LOCK_ACTIVITY_RESULT_ACTION", 1)
                            (activity as ParentalLockActivity).setResult(Activity.RESULT_OK, intent)
                            (activity as ParentalLockActivity).finish()
                        }
                    }
                }
            }

            override fun onError(response: String) {
                if (!isAdded) return
                val bundle = Bundle()
                // Errors are told apart by comparing the server text with string resources. A
                // mismatch in mode 11 shows a different message than in other modes. Any other
                // text opens ParentalFragment with an empty bundle.
                if(response == getString(R.string.access_code_doesnt_match)){
                    if(uiToShow != 11)
                        bundle.putInt(AppConstants.UI_TO_SHOW, AppConstants.INVALID_PARENTAL_LOCK_CODE_MESSAGE)
                    else
                        bundle.putInt(AppConstants.UI_TO_SHOW, AppConstants.SHOW_INVALID_PLC_SHOW_REMOVE_UPDATE_PLC_MESSAGE)
                }else if(response == getString(R.string.too_many_code_verification_attempts)){
                    bundle.putInt(AppConstants.UI_TO_SHOW, AppConstants.TOO_MANY_ATTEMPTS_RESET_PLC_MESSAGE)
                }
                (activity as ParentalLockActivity).replaceFragment(bundle, ParentalFragment())
            }
        }, context, otpView?.otp)
    }

    private fun onSetNewPinClicked() {
        // The first confirm stores the entry and clears the field, so the same box asks for the
        // code again.
        if(AppUtils.isEmpty(firstEnteredCode)){
            firstEnteredCode = otpView?.otp
            otpView?.setOTP("")
            buttonYes?.text = localisedMetadata?.sConfirm
            textViewDescription?.text = localisedMetadata?.sPleaseEnterCodeAgain
            incorrectCodeCount = 0
        }else {
            // A matching second entry is saved. Each mismatch raises the counter, and only
            // reaching MAX_PLC_CONFIRM_CODE_INCORRECT_COUNT exactly leaves the screen. For
            // example, with a limit of 3, two mismatches show the warning and the third opens
            // ParentalFragment.
            if (otpView?.otp == firstEnteredCode) {
                progress_bar?.visibility = View.VISIBLE
                setParentalLockCode()
            } else {
                incorrectCodeCount++
                if (incorrectCodeCount == AppConstants.MAX_PLC_CONFIRM_CODE_INCORRECT_COUNT) {
                    val bundle = Bundle()
                    bundle.putInt(AppConstants.UI_TO_SHOW, AppConstants.SHOW_INCORRECT_PLC_DOESNT_MATCH_PREVIOUS_CODE_MESSAGE)
                    (activity as ParentalLockActivity).replaceFragment(bundle, ParentalFragment())
                } else {
                    otpView?.setOTP("")
                    textViewHeading?.text = localisedMetadata?.sIncorrectCodeWarning
                    textViewCodeNotMatched?.text = localisedMetadata?.sCodeNotMatched
                    textViewDescription?.text = localisedMetadata?.sPleaseTryAgain
                    textViewCodeNotMatched?.visibility = View.VISIBLE
                    textViewDescription?.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun setParentalLockCode() {
        // Sends firstEnteredCode, which equals the confirmed entry at this point. On success,
        // ParentalFragment shows the success message and receives ACTIVITY_RESULT_ACTION.
        TvodApiManager.setParentalLockCode(object : OnApiSuccessListener {
            override fun onSuccess() {
                if (!isAdded) return
                progress_bar?.visibility = View.GONE

                val bundle = Bundle()
                bundle.putInt(AppConstants.UI_TO_SHOW, AppConstants.PARENTAL_LOCK_CODE_SUCCESSFULLY_SET_MESSAGE)
                bundle.putString("ACTIVITY_RESULT_ACTION", arguments?.getString("ACTIVITY_RESULT_ACTION"))
                (activity as ParentalLockActivity).replaceFragment(bundle, ParentalFragment())
            }

            // On failure the state is left as is, so confirming again retries the same code.
            override fun onError() {
                if (!isAdded) return
                progress_bar?.visibility = View.GONE
                Toast.makeText(context, getString(R.string.error_message), Toast.LENGTH_SHORT).show()
            }

        }, firstEnteredCode)
    }

    override fun onInteractionListener() {
        // The first keystroke after a mismatch warning hides it and restores the prompt to
        // re-enter the code.
        if(textViewCodeNotMatched?.visibility == View.VISIBLE){
            textViewCodeNotMatched?.visibility = View.GONE
            textViewHeading?.text = localisedMetadata?.sEnterAccessCode
            textViewDescription?.text = localisedMetadata?.sPleaseEnterCodeAgain
        }

        // The confirm button is only active once a full 4-digit code is entered
        if(otpView?.otp?.length == 4) {
            buttonYes?.isEnabled = true
            // White text marks the enabled state and grey the disabled one.
            buttonYes?.setTextColor(CachingManager.getColor("#ffffff"))
        }
        else {
            buttonYes?.isEnabled = false
            buttonYes?.setTextColor(CachingManager.getColor("#757575"))
        }
    }

    override fun onOTPComplete(otp: String) {

    }
}
