/*
 * Shows one parental access code message on a single screen and sends each button press to the
 * next step of the flow. The message is chosen by an integer passed in the arguments under
 * UI_TO_SHOW. onCreate reads that integer and the localised strings. onViewCreated looks up the
 * views, fills text and visibility for the chosen message, then wires the clicks, so customiseText
 * and clickListeners branch on the same uiToShow value. The Yes button may call TvodApiManager to
 * remove or reset the code and reshape this screen in its callback, swap in a PinFragment,
 * SelectRatingFragment or another ParentalFragment through ParentalLockActivity, or finish that
 * activity with an OK result.
 */
package core2.maz.com.core2.features.parentallock

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.LocalisedMetadata
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.fragments.BaseFragment
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.OnApiSuccessListener
import core2.maz.com.core2.utills.getLocalisedMetaData
import core2.maz.com.core2.utills.replaceFragmentSetAction

/**
 * Must be hosted by ParentalLockActivity, because the click paths cast activity to it to replace
 * fragments or set a result; under any other host those casts throw.
 */
class ParentalFragment : BaseFragment() {
    private var textViewHeading: AppCompatTextView? = null
    private var textViewDescription: AppCompatTextView? = null
    private var textViewError: AppCompatTextView? = null
    private var progress_bar: ProgressBar? = null
    /**
     * Null when the fragment has no arguments, and 0 when the key is missing. Either way no branch
     * in customiseText or the Yes handler matches, so the layout keeps its inflated text and Yes
     * does nothing.
     */
    private var uiToShow: Int? = null
    private var buttonCancel: AppCompatButton? = null
    private var buttonYes: AppCompatButton? = null
    private var buttonChangeCode: AppCompatButton? = null
    /**
     * Read once in onCreate. Every label goes through ?., so a null metadata object or a null
     * field gives an empty label rather than a crash.
     */
    private var localisedMetadata: LocalisedMetadata? = null
    /**
     * Root view kept from onCreateView, because findViews looks up every child through it.
     */
    private var mView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before any view exists, because customiseText and clickListeners both read it after
        // inflation.
        uiToShow = arguments?.getInt(AppConstants.UI_TO_SHOW)
        localisedMetadata = getLocalisedMetaData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_parental, container, false)

        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // findViews must run first: customiseText and clickListeners reach every view through ?.,
        // so running them earlier would silently skip all text and listener setup.
        findViews()
        customiseText()
        clickListeners()
    }

    private fun customiseText() {
        // Each branch sets visibility on all five message views (error, description, Cancel, Yes,
        // Change code), so no state depends on what the layout showed before. The heading and
        // progress bar are not touched here.
        when {
            uiToShow == AppConstants.SHOW_REMOVE_UPDATE_PLC_MESSAGE -> {
                // show change and remove pin message
                textViewHeading?.setText(localisedMetadata?.sSetParentalAccessCode)
                textViewDescription?.text = localisedMetadata?.sRemoveOrChangeCodeMessage
                buttonCancel?.text = localisedMetadata?.sCancel
                buttonYes?.text = localisedMetadata?.sRemoveCode
                buttonChangeCode?.text = localisedMetadata?.sChangeCode

                textViewError?.visibility = View.GONE
                textViewDescription?.visibility = View.VISIBLE
                buttonCancel?.visibility = View.VISIBLE
                buttonYes?.visibility = View.VISIBLE
                buttonChangeCode?.visibility = View.VISIBLE
            }
            uiToShow == AppConstants.SHOW_DO_YOU_WANT_TO_SET_NEW_PLC_MESSAGE -> {
                //show do you want to set new pin message
                textViewHeading?.setText(localisedMetadata?.sSetParentalAccessCode)
                textViewDescription?.setText(localisedMetadata?.sSetupParentalCodeMessage)
                buttonCancel?.text = localisedMetadata?.sCancel
                buttonYes?.text = localisedMetadata?.sYes

                textViewError?.visibility = View.GONE
                textViewDescription?.visibility = View.VISIBLE
                buttonCancel?.visibility = View.VISIBLE
                buttonYes?.visibility = View.VISIBLE
                buttonChangeCode?.visibility = View.GONE
            }
            // Cancel is hidden here, so Yes, labelled Ok, is the only way on; it leads to
            // onSuccessfullyCodeSetClick.
            uiToShow == AppConstants.PARENTAL_LOCK_CODE_SUCCESSFULLY_SET_MESSAGE -> {
                // show code successfully set message
                textViewHeading?.setText(localisedMetadata?.sParentalAccessCodeSetSuccess)
                textViewDescription?.setText(localisedMetadata?.sParentalAccessCodeSetSuccessMsg)
                buttonYes?.text = localisedMetadata?.sOk

                textViewError?.visibility = View.GONE
                textViewDescription?.visibility = View.VISIBLE
                buttonCancel?.visibility = View.GONE
                buttonYes?.visibility = View.VISIBLE
                buttonChangeCode?.visibility = View.GONE
            }
            // Only Cancel is shown, relabelled Ok. The Yes handler has no case for this value, so
            // the sole action is going back.
            uiToShow == AppConstants.SHOW_INCORRECT_PLC_DOESNT_MATCH_PREVIOUS_CODE_MESSAGE -> {
                //show incorrect pin message pin doesn't match previous pin
                textViewHeading?.setText(localisedMetadata?.sIncorrectCodeWarning)
                textViewError?.setText(localisedMetadata?.sCodeNotMatched)
                buttonCancel?.text = localisedMetadata?.sOk

                textViewError?.visibility = View.VISIBLE
                textViewDescription?.visibility = View.GONE
                buttonCancel?.visibility = View.VISIBLE
                buttonYes?.visibility = View.GONE
                buttonChangeCode?.visibility = View.GONE
            }
            // Both values share this text and No/Yes labels. The Yes handler tells them apart:
            // INVALID_PARENTAL_LOCK_CODE_MESSAGE reopens the PIN entry with
            // VALIDATE_PARENTAL_LOCK_CODE, while the other passes 11 to PinFragment.
            uiToShow == AppConstants.INVALID_PARENTAL_LOCK_CODE_MESSAGE || uiToShow == AppConstants.SHOW_INVALID_PLC_SHOW_REMOVE_UPDATE_PLC_MESSAGE -> {
                //show invalid pin message or Show invalid pin Show remove pin message
                textViewHeading?.setText(localisedMetadata?.sIncorrectCodeWarning)
                textViewError?.setText(localisedMetadata?.sCodeWrongTryAgainMessage)
                buttonCancel?.text = localisedMetadata?.kNo
                buttonYes?.text = localisedMetadata?.sYes

                textViewError?.visibility = View.VISIBLE
                textViewDescription?.visibility = View.GONE
                buttonCancel?.visibility = View.VISIBLE
                buttonYes?.visibility = View.VISIBLE
                buttonChangeCode?.visibility = View.GONE
            }
            uiToShow == AppConstants.WANT_TO_RESET_PARENTAL_LOCK_CODE_MESSAGE -> {
                //you want to reset pin message
                val description = StringBuilder(
                    "%s %s \n%s".format(
                        localisedMetadata?.sResetAccessCodeMsg, PersistentManager.getUsersEmailId(),
                        localisedMetadata?.sAreYouSure
                    )
                )
                textViewHeading?.setText(localisedMetadata?.sResetAccessCode)
                textViewDescription?.text = description.toString()
                buttonCancel?.text = localisedMetadata?.sCancel
                buttonYes?.text = localisedMetadata?.sConfirm

                textViewError?.visibility = View.GONE
                textViewDescription?.visibility = View.VISIBLE
                buttonCancel?.visibility = View.VISIBLE
                buttonYes?.visibility = View.VISIBLE
                buttonChangeCode?.visibility = View.GONE
            }
            // Cancel is hidden, so Ok on Yes is the only exit; it opens the reset confirmation
            // instead of returning.
            uiToShow == AppConstants.TOO_MANY_ATTEMPTS_RESET_PLC_MESSAGE -> {
                //too many attempts message
                textViewHeading?.setText(localisedMetadata?.sIncorrectCodeWarning)
                textViewError?.setText(localisedMetadata?.sTooManyAttempts)
                buttonYes?.text = localisedMetadata?.sOk

                textViewError?.visibility = View.VISIBLE
                textViewDescription?.visibility = View.GONE
                buttonCancel?.visibility = View.GONE
                buttonYes?.visibility = View.VISIBLE
                buttonChangeCode?.visibility = View.GONE
            }
            // A plain 20 is used for the rating-result message. The text comes from the caller's
            // arguments, the heading is blanked, and a missing message leaves the description
            // empty.
            uiToShow == 20 -> {
                //message to show contextual information about rating set successfully
                val message = arguments?.getString("ACCESS_RATING_RESPONSE_MESSAGE")
                textViewHeading?.text = ""
                textViewDescription?.text = message ?: ""
                buttonYes?.text = localisedMetadata?.sOk

                textViewError?.visibility = View.GONE
                textViewDescription?.visibility = View.VISIBLE
                buttonCancel?.visibility = View.GONE
                buttonYes?.visibility = View.VISIBLE
                buttonChangeCode?.visibility = View.GONE
            }
        }
    }

    private fun findViews() {
        textViewHeading = mView?.findViewById(R.id.textViewHeading)
        textViewDescription = mView?.findViewById(R.id.textViewDescription)
        textViewError = mView?.findViewById(R.id.textViewError)
        progress_bar = mView?.findViewById(R.id.progress_bar)
        buttonCancel = mView?.findViewById(R.id.buttonCancel)
        buttonYes = mView?.findViewById(R.id.buttonYes)
        buttonChangeCode = mView?.findViewById(R.id.buttonChangeCode)
    }

    private fun clickListeners() {
        // Dispatches on the same uiToShow as customiseText.
        // SHOW_INCORRECT_PLC_DOESNT_MATCH_PREVIOUS_CODE_MESSAGE and unknown values have no case,
        // but Yes is hidden or unlabelled in those states.
        buttonYes?.setOnClickListener {
            when (uiToShow) {
                AppConstants.SHOW_REMOVE_UPDATE_PLC_MESSAGE -> {
                    //call remove pin API
                    onRemoveUpdatePLCClick()
                }
                AppConstants.SHOW_DO_YOU_WANT_TO_SET_NEW_PLC_MESSAGE -> {
                    //take user to enter new pin
                    onNewPinSetupClick()
                }
                AppConstants.PARENTAL_LOCK_CODE_SUCCESSFULLY_SET_MESSAGE -> {
                    //code successfully set message
                    onSuccessfullyCodeSetClick()
                }
                AppConstants.WANT_TO_RESET_PARENTAL_LOCK_CODE_MESSAGE -> {
                    //you wana reset pin message
                    //call reset pin api
                    onWantToResetPLCMessageClick()
                }
                // Swaps in a fresh ParentalFragment showing the reset confirmation. Only
                // UI_TO_SHOW is passed, so ACTIVITY_RESULT_ACTION is not carried into it.
                AppConstants.TOO_MANY_ATTEMPTS_RESET_PLC_MESSAGE -> {
                    //show you want to reset message
                    val bundle =
                        Bundle()
                    bundle.putInt(
                        AppConstants.UI_TO_SHOW,
                        AppConstants.WANT_TO_RESET_PARENTAL_LOCK_CODE_MESSAGE
                    )
                    (activity as ParentalLockActivity).replaceFragment(
                        bundle, ParentalFragment()
                    )
                }
                AppConstants.INVALID_PARENTAL_LOCK_CODE_MESSAGE -> {
                    val bundle =
                        Bundle()
                    bundle.putInt(
                        AppConstants.UI_TO_SHOW,
                        AppConstants.VALIDATE_PARENTAL_LOCK_CODE
                    )
                    (activity as ParentalLockActivity).replaceFragment(
                        bundle, PinFragment()
                    )
                }
                // Passes the plain value 11 to PinFragment, the same value onRatingSetSuccessfully
                // looks for in PREVIOUS_UI_SHOWED.
                AppConstants.SHOW_INVALID_PLC_SHOW_REMOVE_UPDATE_PLC_MESSAGE -> {
                    val bundle =
                        Bundle()
                    bundle.putInt(
                        AppConstants.UI_TO_SHOW,
                        11
                    )
                    (activity as ParentalLockActivity).replaceFragment(
                        bundle, PinFragment()
                    )
                }
                20 -> {
                    onRatingSetSuccessfully()
                }
            }
        }
        // Cancel goes back in every state, whether it reads Cancel, Ok or No.
        buttonCancel?.setOnClickListener { requireActivity().onBackPressed() }
        buttonChangeCode?.setOnClickListener { onChangePLCClick() }
    }

    /**
     * Chooses where the flow goes after the rating-result message from the caller's arguments. A
     * failed result goes back at once. Otherwise PREVIOUS_UI_SHOWED is checked before
     * ACTIVITY_RESULT_ACTION.
     */
    private fun onRatingSetSuccessfully() {
        val bundle = arguments
        // getBoolean returns false for a missing key, so a missing success flag also goes back.
        // With null arguments the comparison is false and the method continues.
        if (bundle?.getBoolean("IS_ACCESS_RATING_RESPONSE_SUCCESS") == false) {
            requireActivity().onBackPressed()
            return
        }

        val actionActivityResult =
            arguments?.getString("ACTIVITY_RESULT_ACTION")
        val previousFragment = arguments?.getInt("PREVIOUS_UI_SHOWED")
        // getInt returns 0 for a missing key, so this branch runs only when the caller stored a
        // positive value. 11 returns to the remove/change-code message with the current arguments;
        // any other positive value finishes the activity with a result.
        if (previousFragment != null && previousFragment > 0) {
            if (previousFragment == 11) {
                replaceFragmentSetAction(
                    AppConstants.SHOW_REMOVE_UPDATE_PLC_MESSAGE,
                    bundle,
                    activity
                )
            } else {
                // finish with a result so the video can be played
                PersistentManager.setIdleTimeForParentalLock(System.currentTimeMillis())
                val intent =
                    Intent()
                intent.putExtra(
                    "PARENTAL_LOCK_ACTIVITY_RESULT_ACTION",
                    1
                )
                (activity as ParentalLockActivity).setResult(
                    Activity.RESULT_OK,
                    intent
                )
                (activity as ParentalLockActivity).finish()
            }
        } else if (actionActivityResult == "ACTION_GO_BACK") {
            requireActivity().onBackPressed()
        } else if (actionActivityResult == "PLAY_VIDEO_STRING") {
            PersistentManager.setIdleTimeForParentalLock(System.currentTimeMillis())
            val intent =
                Intent()
            intent.putExtra(
                "PARENTAL_LOCK_ACTIVITY_RESULT_ACTION",
                1
            )
            (activity as ParentalLockActivity).setResult(
                Activity.RESULT_OK,
                intent
            )
            (activity as ParentalLockActivity).finish()
        } else {
            requireActivity().onBackPressed()
        }
    }

    /**
     * Acts only in the remove/change state, the only state where the Change code button is
     * visible. Forwards ACTIVITY_RESULT_ACTION so the new PIN flow can end the same way this one
     * would.
     */
    private fun onChangePLCClick() {
        if (uiToShow == AppConstants.SHOW_REMOVE_UPDATE_PLC_MESSAGE) {
            val bundle =
                Bundle()
            bundle.putInt(
                AppConstants.UI_TO_SHOW,
                AppConstants.SET_NEW_PARENTAL_LOCK_CODE
            )
            bundle.putString(
                "ACTIVITY_RESULT_ACTION",
                arguments?.getString("ACTIVITY_RESULT_ACTION")
            )

            (activity as ParentalLockActivity).replaceFragment(
                bundle, PinFragment()
            )
        }
    }

    /**
     * Shows the progress bar until the API answers. setParentalLockCode is called with null as its
     * second argument.
     */
    private fun onRemoveUpdatePLCClick() {
        progress_bar?.visibility = View.VISIBLE

        val tvodApiManager = TvodApiManager
        tvodApiManager.setParentalLockCode(object : OnApiSuccessListener {
            // On success this screen is rewritten in place into a removed-code notice. Yes is
            // hidden so the request cannot be sent again, and Cancel, relabelled Ok, goes back.
            override fun onSuccess() {
                progress_bar?.visibility = View.GONE
                textViewHeading?.text = localisedMetadata?.sRemoveCode
                textViewDescription?.text = localisedMetadata?.sPinRemovedMsg
                buttonCancel?.text = localisedMetadata?.sOk

                textViewError?.visibility = View.GONE
                textViewDescription?.visibility = View.VISIBLE
                buttonCancel?.visibility = View.VISIBLE
                buttonYes?.visibility = View.GONE
                buttonChangeCode?.visibility = View.GONE
            }

            // The progress bar is hidden on failure too, and the screen keeps its confirmation
            // text, so Yes can be pressed again to retry.
            override fun onError() {
                progress_bar?.visibility = View.GONE
                // Nothing is shown if the callback arrives after the fragment is detached.
                val ctx = context ?: return
                Toast.makeText(
                    ctx,
                    ctx.getString(R.string.error_message),
                    Toast.LENGTH_SHORT
                ).show()

            }

        }, null)
    }

    /**
     * Same pattern as onRemoveUpdatePLCClick, using resetParentalLockCode.
     */
    private fun onWantToResetPLCMessageClick() {
        progress_bar?.visibility = View.VISIBLE

        val tvodApiManager = TvodApiManager
        tvodApiManager.resetParentalLockCode(object : OnApiSuccessListener {
            // On success the screen shows the reset instructions with a single Ok (the Cancel
            // button) that goes back, and Yes is hidden so the reset is not sent twice.
            override fun onSuccess() {
                progress_bar?.visibility = View.GONE
                textViewHeading?.setText(localisedMetadata?.sResetAccessCode)
                textViewDescription?.setText(localisedMetadata?.sResetInstructionMsg)
                buttonCancel?.text = localisedMetadata?.sOk

                textViewError?.visibility = View.GONE
                textViewDescription?.visibility = View.VISIBLE
                buttonCancel?.visibility = View.VISIBLE
                buttonYes?.visibility = View.GONE
                buttonChangeCode?.visibility = View.GONE
            }

            // The progress bar is hidden first; the toast is shown only while a context is still
            // attached.
            override fun onError() {
                progress_bar?.visibility = View.GONE
                val ctx = context ?: return
                Toast.makeText(
                    ctx,
                    ctx.getString(R.string.error_message),
                    Toast.LENGTH_SHORT
                ).show()
            }

        })
    }

    /**
     * Forwards ACTIVITY_RESULT_ACTION to the PIN entry so the final step after setting a code
     * still knows whether to go back or play video.
     */
    private fun onNewPinSetupClick() {
        val bundle =
            Bundle()
        bundle.putString(
            "ACTIVITY_RESULT_ACTION",
            arguments?.getString("ACTIVITY_RESULT_ACTION")
        )
        bundle.putInt(
            AppConstants.UI_TO_SHOW,
            AppConstants.SET_NEW_PARENTAL_LOCK_CODE
        )

        (activity as ParentalLockActivity).replaceFragment(
            bundle, PinFragment()
        )
    }

    /**
     * Runs after a code was set. When the app feed offers a rating ranking and rating options and
     * no rating is stored yet, the user is sent to pick one. Otherwise the flow ends by the stored
     * action.
     */
    private fun onSuccessfullyCodeSetClick() {
        val actionActivityResult = arguments?.getString("ACTIVITY_RESULT_ACTION")

        val ratingRanking =
            CachingManager.getAppFeed().parentalControlModel.ratingRanking
        val ratingOptions =
            CachingManager.getAppFeed().parentalControlModel.parentalAgeRatings
        val set = PersistentManager.getParentalLockSelectedRating()
        // E.g. non-empty ranking and options with no saved selection open SelectRatingFragment. If
        // a selection already exists, or either feed list is empty, the else branch runs.
        if (!AppUtils.isEmpty(ratingRanking) && !AppUtils.isEmpty(ratingOptions) && AppUtils.isEmpty(
                set
            )
        ) {
            val bundle =
                Bundle()
            // Forwards the action so SelectRatingFragment can end the flow the same way.
            bundle.putString(
                "ACTIVITY_RESULT_ACTION",
                actionActivityResult
            )

            (activity as ParentalLockActivity).replaceFragment(
                bundle, SelectRatingFragment()
            )
        } else {
            // Mirrors the action handling in onRatingSetSuccessfully: only PLAY_VIDEO_STRING
            // stamps the idle time and finishes with RESULT_OK; every other value goes back.
            if (actionActivityResult == "ACTION_GO_BACK") {
                requireActivity().onBackPressed()
            } else if (actionActivityResult == "PLAY_VIDEO_STRING") {
                PersistentManager.setIdleTimeForParentalLock(System.currentTimeMillis())
                val intent =
                    Intent()
                intent.putExtra(
                    "PARENTAL_LOCK_ACTIVITY_RESULT_ACTION",
                    1
                )
                (activity as ParentalLockActivity).setResult(
                    Activity.RESULT_OK,
                    intent
                )
                (activity as ParentalLockActivity).finish()
            } else {
                requireActivity().onBackPressed()
            }
        }
    }
}
