/*
 * Shows the menu entries passed in the fragment arguments in a RecyclerView through MoreAdapter,
 * and runs the parental-lock settings flows from that list. onCreate builds a
 * PLCSettingsController with this fragment as its callback. onCreateView then reads the arguments,
 * drops parental-lock entries when the cached feed has no parental control model, and wires up the
 * adapter. The controller reports back through plcSettingsSuccessCall, which picks the screen to
 * open by action code, or starts a no-email reset request whose URL or error returns through
 * onSuccess and onError. A login started with request code 102 can lead back into setting the lock
 * code through onActivityResult.
 */
package core2.maz.com.core2.ui.themes.more

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.ResetParentalLockNoEmailRequest
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.feedrefresh.RefreshFeed
import core2.maz.com.core2.features.parentallock.PLCSettingsController
import core2.maz.com.core2.features.parentallock.ParentalLockActivity
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.DefaultBrowserActivity
import core2.maz.com.core2.ui.fragments.BaseFragment
import core2.maz.com.core2.ui.fragments.ParentBaseFragment
import core2.maz.com.core2.ui.login.LoginActivity
import core2.maz.com.core2.utills.getAppLanguage
import core2.maz.com.core2.utills.OnApiStringResponseListener

class MoreFragment : ParentBaseFragment(),
    PLCSettingsController.PLCSettingsCallback,
    OnApiStringResponseListener {

    /**
     * Replaced by the "list" argument when one is present, and pruned by
     * updateParentalControlOptions before setUpViews passes it to MoreAdapter.
     */
    private var menus = ArrayList<Menu>()
    private var parent: Menu? = null
    private var title: String? = ""
    private var plcSettingsController: PLCSettingsController? = null
    /**
     * Copied from the parent fragment, which must be a BaseFragment or the cast in parseBundle
     * throws.
     */
    private var sectionIdentifier: Int = 0
    private var mazIdFeedTypeSave = false
    /**
     * Holds the "parentId" argument as text; a missing argument becomes the string "null" through
     * toString().
     */
    private var mazIdIdentifier: String = ""
    private var recyclerView: RecyclerView? = null
    private var isComingFromSave: Boolean = false
    private var refreshFeed: RefreshFeed? = null
    private var primaryTypeface: Typeface? = null
    private var secondaryTypeface: Typeface? = null
    /**
     * Shown while the no-email reset request runs, and hidden again by onSuccess or onError.
     */
    private var progress_bar: ProgressBar? = null
    private var moreAdapter: MoreAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the view so that the click handlers and callbacks can reach it; onDestroy
        // clears it, after which the ?. calls below do nothing.
        plcSettingsController = PLCSettingsController(this, requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_more, container, false)
        parseBundle(view)
        return view
    }

    /**
     * Runs only when arguments exist; otherwise no views are set up, the list stays empty and no
     * adapter is attached. The order matters: the list is pruned before setUpViews hands it to the
     * adapter.
     */
    private fun parseBundle(view: View) {
        if (arguments != null) {
            if (requireArguments().getSerializable("list") != null)
                menus =
                    requireArguments().getSerializable("list") as ArrayList<Menu>
            mazIdIdentifier = requireArguments().getString("parentId").toString()
            parent =
                AppFeedManager.getItem(requireArguments().getString("parentId"))
            sectionIdentifier = (parentFragment as BaseFragment).sectionIdentifier
            isComingFromSave = requireArguments().getBoolean("isComingFromSave", false)
            title = requireArguments().getString("title")
            updateParentalControlOptions()
            setUpViews(view)
        }
    }

    /**
     * Builds the adapter over menus with both feed fonts and the PurchaseHelper instance, with
     * this fragment as its listener.
     */
    private fun setUpViews(view: View) {
        val purchaseHelper = PurchaseHelper.getInstance()
        recyclerView = view.findViewById(R.id.recyclerViewSettings)
        progress_bar = view.findViewById(R.id.progress_bar)

        primaryTypeface = FontManger.getTypeface(FontManger.getPrimaryFontName(requireContext()))
        secondaryTypeface =
            FontManger.getTypeface(FontManger.getSecondaryFontName(requireContext()))
        moreAdapter = MoreAdapter(
            requireContext(),
            menus,
            this,
            sectionIdentifier,
            false,
            mazIdIdentifier,
            purchaseHelper,
            primaryTypeface,
            secondaryTypeface
        )
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.adapter = moreAdapter
        // The list background is painted only when the cached feed sets a menu color;
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB.
        if (CachingManager.getAppFeed()?.standardMenuUI?.backgroundColor != null) {
            val color = Color.parseColor(
                CachingManager.getAppFeed()?.standardMenuUI?.backgroundColor
            )
            recyclerView?.setBackgroundColor(color)
        }
    }

    override fun onResume() {
        super.onResume()
        if (moreAdapter != null)
            // Rebinds every row on return, so rows show any state changed while another screen was
            // in front.
            moreAdapter?.notifyDataSetChanged()
    }

    /**
     * Forwards to the controller, and does nothing once onDestroy has cleared it; onActivityResult
     * also calls this after a login.
     */
    fun onSetParentalLockClick() {
        plcSettingsController?.onSetPLCClick()
    }

    fun onResetParentalLockClick() {
        plcSettingsController?.onResetPLCClick()
    }

    /**
     * Opens the next screen for the action code the controller reports. Codes 11 and 17 both open
     * ParentalLockActivity with ACTION_GO_BACK, and 11 also passes itself as the flow key; any
     * other code has no effect.
     */
    override fun plcSettingsSuccessCall(action: Int) {
        // Nothing is opened if the answer arrives after the fragment is detached.
        context ?: return
        when (action) {
            11 -> {
                val intent = Intent(context, ParentalLockActivity::class.java)
                intent.putExtra(
                    "ACTIVITY_RESULT_ACTION",
                    "ACTION_GO_BACK"
                )
                intent.putExtra(
                    "PARENTAL_LOCK_ACTIVITY_FLOW_KEY",
                    11
                )

                startActivity(intent)
            }

            18 -> {
                // Without access to consumer emails, the reset goes through a server request whose
                // answer arrives in onSuccess or onError; with access, ParentalLockActivity opens
                // on its reset flow.
                if (!AppConfig.kHaveAccessToConsumerEmails) {
                    progress_bar?.visibility = View.VISIBLE
                    val resetParentalLockNoEmailRequest = ResetParentalLockNoEmailRequest(
                        AppConstants.APP_ID,
                        PersistentManager.getSignatureInfo().locale_id,
                        getAppLanguage(PersistentManager.getSignatureInfo())
                    )
                    TvodApiManager.resetParentalCodeNoEmail(
                        this,
                        resetParentalLockNoEmailRequest,
                        requireContext()
                    )
                } else {
                    val intent = Intent(context, ParentalLockActivity::class.java)
                    intent.putExtra(
                        "PARENTAL_LOCK_ACTIVITY_FLOW_KEY",
                        AppConstants.WANT_TO_RESET_PARENTAL_LOCK_CODE_MESSAGE
                    )
                    startActivity(intent)
                }

            }

            14 -> {
                val intent = Intent(context, LoginActivity::class.java)
                intent.putExtra(
                    "ORIGIN_KEY",
                    14
                )

                // onActivityResult checks request code 102 to resume the flow after the login.
                startActivityForResult(
                    intent,
                    102
                )
            }

            17 -> {
                val intent = Intent(context, ParentalLockActivity::class.java)
                intent.putExtra(
                    "ACTIVITY_RESULT_ACTION",
                    "ACTION_GO_BACK"
                )
                startActivity(intent)
            }
        }
    }

    /**
     * Every controller failure shows the same generic no-data message.
     */
    override fun plcSettingsFailedCall() {
        Toast.makeText(context, getString(R.string.text_no_data_from_server), Toast.LENGTH_SHORT)
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The set-lock flow restarts only after a successful result whose extra matches
        // SET_NEW_PARENTAL_LOCK_CODE; a result without the extra reads as 0.
        if (requestCode == 102) {
            when {
                resultCode == Activity.RESULT_OK && (data != null) -> {
                    when {
                        data.getIntExtra(
                            "SETTINGS_ACTIVITY_RESULT_ACTION",
                            0
                        ) == AppConstants.SET_NEW_PARENTAL_LOCK_CODE -> {
                            onSetParentalLockClick()
                        }
                    }
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the controller means later clicks and results reach nothing.
        plcSettingsController = null
    }

    /**
     * When the cached feed has no parental control model, entries whose action is setParentalCode
     * or resetParentalCode are removed. The index advances only when nothing was removed, because
     * removeAt shifts the next item into slot i. For example, the actions [setParentalCode,
     * resetParentalCode, x] become [x] after two removals at index 0 and then one step.
     */
    private fun updateParentalControlOptions() {
        if (CachingManager.getAppFeed().parentalControlModel == null) {
            var i = 0
            while (i < menus.size) {
                if (menus[i].action == "setParentalCode" ||
                    menus[i].action == "resetParentalCode"
                ) {
                    menus.removeAt(i)
                } else {
                    i++
                }
            }
        }
    }

    /**
     * Hides the progress bar, then opens the returned URL in DefaultBrowserActivity, flagged as a
     * no-email reset. If the fragment is detached, it returns before building the intent.
     */
    override fun onSuccess(url: String) {
        progress_bar?.visibility = View.GONE
        val intent = Intent(context ?: return, DefaultBrowserActivity::class.java)
        intent.putExtra("web_url_key", url)
        intent.putExtra("reset_parental_lock_no_email", true)
        activity?.startActivity(intent)
    }

    override fun onError(error: String) {
        progress_bar?.visibility = View.GONE
        // Nothing is shown if the callback arrives after the fragment is detached.
        Toast.makeText(context ?: return, error, Toast.LENGTH_SHORT).show()
    }
}
