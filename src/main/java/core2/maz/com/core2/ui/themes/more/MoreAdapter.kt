/*
 * Feeds a RecyclerView of settings rows built from a list of Menu entries. getItemViewType maps
 * each entry's type string to a view type, and onCreateViewHolder inflates the matching layout and
 * holder for it. onBindViewHolder then fills in text, colors, typefaces and icons, and wires
 * clicks or switches according to the entry's action. Switch rows read and write device
 * preferences in PersistentManager; the other rows open links, submenus, help, login or debug
 * screens, or call back into the fragment. Logout runs through a confirmation dialog and the
 * logout API call, then either restarts into onboarding or shows a success alert and rebinds every
 * row.
 */
package core2.maz.com.core2.ui.themes.more

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.torritra.customLayouts.image.MazImageView
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.mazapiclient.ApiManager
import core2.maz.com.core2.data.api.responsemodel.StandardMenuUI
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Feed
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.debug.DebugOptionActivity
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.features.support.supportutils.HelpUtils
import core2.maz.com.core2.features.support.uidesign.SubscriptionAppHelpActivity
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.fragments.BaseFragment
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.OnApiSuccessListener
import core2.maz.com.core2.utills.getAlertDialogBuilder
import core2.maz.com.core2.utills.getAppHelpEmail
import core2.maz.com.core2.utills.getAppLanguage
import core2.maz.com.core2.utills.handleSelectedLink
import core2.maz.com.core2.utills.isAppHelpEmail

/**
 * menus is indexed directly by adapter position, so its order is the row order. The reference is
 * held as given, so later changes to it need a notify call. fragment supplies the activity,
 * strings and activity launches, and must be attached whenever a click handler runs, because
 * requireActivity throws otherwise. helper may be null, and then the restore row only shows its
 * toast.
 */
class MoreAdapter(
    private val context: Context, private val menus: ArrayList<Menu>,
    private val fragment: Fragment, private val sectionIdentifier: Int,
    private val isComingFromSave: Boolean, private val mazIdIdentifier: String,
    private val helper: PurchaseHelper? = null, private val primaryTypeface: Typeface?, private val secondaryTypeface: Typeface?
) : RecyclerView.Adapter<MoreAdapter.MainViewHolder>() {

    /**
     * viewType comes from getItemViewType: 3 is a header, 4 is info and 5 is a switch-style
     * settings row. Every other value, including 2 for "link" and 1 for untyped or unknown
     * entries, falls through to the default layout with a SettingsViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        val view: View

        return when (viewType) {
            3 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_more_header, parent, false)
                HeaderViewHolder(view)
            }
            4 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_more_info, parent, false)
                InfoViewHolder(view)
            }
            5 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_more_switch, parent, false)
                SwitchViewHolder(view)
            }
            else -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_more_default, parent, false)
                SettingsViewHolder(view)
            }
        }
    }

    /**
     * The branch order here must match onCreateViewHolder, because each branch casts the holder to
     * the class created for that view type. A mismatch would throw ClassCastException.
     */
    override fun onBindViewHolder(
        holder: MainViewHolder,
        position: Int
    ) {
        // The feed is read again on every bind, so color changes in the cached feed appear on the
        // next rebind. With no feed, standardMenuUI is null and getColor receives null.
        val feed: Feed? = CachingManager.getAppFeed()
        val standardMenuUI: StandardMenuUI? = feed?.standardMenuUI

        val menu = menus[position]

        // Header rows get a title, detail color, icon and primary typeface, and no click listener.
        if (getItemViewType(position) == 3) {
            val headerViewHolder = (holder as HeaderViewHolder)
            headerViewHolder.textViewSettings.text = menu.title
            headerViewHolder.textViewSettings.setTextColor(CachingManager.getColor(standardMenuUI?.detailFontColor))

            setIcon(headerViewHolder.imageViewSettingsIcon, menu)
            headerViewHolder.textViewSettings.typeface = primaryTypeface
        } else if (getItemViewType(position) == 4) {
            val infoViewHolder = (holder as InfoViewHolder)
            infoViewHolder.textViewInfoTitle.setTextColor(CachingManager.getColor(standardMenuUI?.itemFontColor))
            infoViewHolder.textViewInfoValue.setTextColor(CachingManager.getColor(standardMenuUI?.detailFontColor))

            infoViewHolder.textViewInfoTitle.text = menu.title
            setIcon(infoViewHolder.imageViewSettingsIcon, menu)
            // setPlaceHolder runs after the title is assigned, because it rewrites the placeholder
            // token inside the title text.
            setPlaceHolder(infoViewHolder.textViewInfoTitle, menu)

            // Only the "app_version" action writes into the value field. It writes a fixed literal
            // rather than reading the installed package version.
            if ("app_version".equals(
                    menu.action, ignoreCase = true
                )) {
                infoViewHolder.textViewInfoValue.text = "16.0"
            }

            infoViewHolder.textViewInfoTitle.typeface = primaryTypeface
            infoViewHolder.textViewInfoValue.typeface = secondaryTypeface

        } else if (getItemViewType(position) == 5) {
            val switchViewHolder = (holder as SwitchViewHolder)
            switchViewHolder.textViewSettings.setTextColor(CachingManager.getColor(standardMenuUI?.itemFontColor))

            switchViewHolder.textViewSettings.text = menu.title
            switchViewHolder.settingSwitch.visibility = View.VISIBLE
            // Recycled holders keep the listeners from their previous bind. Clearing both here
            // stops an old row's handler from firing for this menu, and stops the isChecked
            // assignments below from triggering stale callbacks.
            switchViewHolder.settingSwitch.setOnCheckedChangeListener(null)
            switchViewHolder.mainConstraintLayout.setOnClickListener(null)
            setIcon(switchViewHolder.imageViewSettingsIcon, menu)
            switchViewHolder.textViewSettings.typeface = primaryTypeface

            // Actions are matched case-insensitively, and only the first matching branch applies.
            // A settings row with an action not listed here keeps a visible switch with no
            // listener and a layout with no click handler.
            if ("notifications".equals(
                    menu.action, ignoreCase = true
                )) {
                switchViewHolder.settingSwitch.visibility = View.VISIBLE
                switchViewHolder.mainConstraintLayout.isClickable = false

                val settingSwitch = switchViewHolder.settingSwitch

                // The switch shows as on until the user has chosen a notification setting
                val isUserNotificationEnabledForDevice = if (PersistentManager.getIsUserNotificationEnabledForDevice()) {
                    PersistentManager.getIsNotificationEnabledForDevice()
                } else {
                    true
                }
                // This assigns the value before this bind's listener is attached. The listener
                // from an earlier bind of this recycled holder was cleared above.
                settingSwitch.isChecked = isUserNotificationEnabledForDevice

                // isPressed is true only for a user touch, so only a real tap records that the
                // user has made a choice. Every change, pressed or not, stores the new state and
                // resends the push registration through the API call.
                switchViewHolder.settingSwitch.setOnCheckedChangeListener { button, checked ->
                    if (button.isPressed) {
                        if (!PersistentManager.getIsUserNotificationEnabledForDevice()) {
                            PersistentManager.setIsUserNotificationEnabledForDevice(true)
                        }
                    }
                    PersistentManager.setIsNotificationEnabledForDevice(checked)
                    ApiManager.makePushNotificationApiCall(fragment.requireActivity())
                }
            } else if ("analytics_tracking".equals(menu.action, true)) {
                switchViewHolder.settingSwitch.visibility = View.VISIBLE
                switchViewHolder.mainConstraintLayout.isClickable = false

                switchViewHolder.settingSwitch.isChecked = PersistentManager.getIsUserAnalyticsTrackingEnabledForDevice()

                // The stored flag mirrors the switch exactly. No API call is made for this toggle.
                switchViewHolder.settingSwitch.setOnCheckedChangeListener { button, checked ->
                    PersistentManager.setIsUserAnalyticsTrackingEnabledForDevice(checked)
                }

            } else if ("autoplay".equals(
                    menu.action, ignoreCase = true
                )) {
                switchViewHolder.settingSwitch.visibility = View.VISIBLE
                switchViewHolder.mainConstraintLayout.isClickable = false

                switchViewHolder.settingSwitch.isChecked = PersistentManager.getIsAutoPlayEnabledForDevice()

                // Same pattern as analytics: the autoplay preference follows the switch with no
                // further side effect.
                switchViewHolder.settingSwitch.setOnCheckedChangeListener { button, checked ->
                    PersistentManager.setIsAutoPlayEnabledForDevice(checked)
                }

            } else if ("restore".equals(
                    menu.action, ignoreCase = true
                )) {
                switchViewHolder.settingSwitch.visibility = View.GONE
                switchViewHolder.mainConstraintLayout.isClickable = true

                // The toast is shown as soon as fetchAllPurchases returns, whether or not a helper
                // exists, and it does not reflect any purchase result.
                switchViewHolder.mainConstraintLayout.setOnClickListener {
                    helper?.fetchAllPurchases("Settings", true)
                    Toast.makeText(
                        context, R.string.text_restore_operation_finished, Toast.LENGTH_SHORT
                    ).show()
                }
            } else if ("location".equals(
                    menu.action, ignoreCase = true
                )) {
                // Location and language rows are clickable but get no handler here. The listener
                // cleared earlier keeps them inert.
                switchViewHolder.settingSwitch.visibility = View.GONE
                switchViewHolder.mainConstraintLayout.isClickable = true
            } else if ("language".equals(
                    menu.action, ignoreCase = true
                )) {
                switchViewHolder.settingSwitch.visibility = View.GONE
                switchViewHolder.mainConstraintLayout.isClickable = true
            } else if ("clearOfflineCache".equals(
                    menu.action, ignoreCase = true
                )) {
                switchViewHolder.settingSwitch.visibility = View.GONE
                switchViewHolder.mainConstraintLayout.isClickable = true
                switchViewHolder.mainConstraintLayout.setOnClickListener {
                    AppUtils.handleClearCache(fragment.requireActivity())
                }
            } else if ("authenticate".equals(
                    menu.action, ignoreCase = true
                )) {
                switchViewHolder.settingSwitch.visibility = View.GONE
                switchViewHolder.mainConstraintLayout.isClickable = true

                // The label and the click action both depend on the stored authentication flag,
                // read at bind time. After logout, notifyDataSetChanged rebinds this row so it
                // switches back to the login action.
                if (PersistentManager.isUserAuthenticationDone()) {
                    switchViewHolder.textViewSettings.text = fragment.getString(R.string.kLogOutText)

                    switchViewHolder.mainConstraintLayout.setOnClickListener {
                        handleLogout()
                    }
                } else {
                    switchViewHolder.mainConstraintLayout.setOnClickListener {
                        // Logged-out users are sent to the login screen. Both boolean flags are
                        // passed as false.
                        AppUtils.launchLoginActivity(fragment.requireActivity(), false,
                            false)
                    }
                }
            } else if ("getHelp".equals(
                    menu.action, ignoreCase = true
                )) {
                switchViewHolder.settingSwitch.visibility = View.GONE
                switchViewHolder.mainConstraintLayout.isClickable = true

                switchViewHolder.mainConstraintLayout.setOnClickListener {
                    // When a help email is configured, tapping composes an email. Otherwise it
                    // opens the help activity with "subscriptionHelp" set to false.
                    if (isAppHelpEmail()) {
                        HelpUtils.sendEmail(fragment.requireActivity(), getAppHelpEmail())
                    } else {
                        val intent = Intent(fragment.requireActivity(), SubscriptionAppHelpActivity::class.java)
                        intent.putExtra(
                            "subscriptionHelp",
                            false
                        )
                        fragment.startActivity(intent)
                    }
                }
            } else if ("setParentalCode".equals(
                    menu.action, ignoreCase = true
                )
            ) {
                switchViewHolder.settingSwitch.visibility = View.GONE
                switchViewHolder.mainConstraintLayout.isClickable = true

                // The cast requires this adapter to be hosted by a MoreFragment. Any other
                // fragment throws ClassCastException on tap.
                switchViewHolder.mainConstraintLayout.setOnClickListener {
                    (fragment as MoreFragment).onSetParentalLockClick()
                }
            } else if ("resetParentalCode".equals(
                    menu.action, ignoreCase = true
                )
            ) {
                switchViewHolder.settingSwitch.visibility = View.GONE
                switchViewHolder.mainConstraintLayout.isClickable = true

                switchViewHolder.mainConstraintLayout.setOnClickListener {
                    (fragment as MoreFragment).onResetParentalLockClick()
                }
            }
        } else {
            // View types 1 and 2 both bind here, so "link" rows and untyped or "menu" rows share
            // one layout. The click handler then branches on the raw type string.
            val settingsViewHolder = (holder as SettingsViewHolder)
            settingsViewHolder.textViewSettings.setTextColor(CachingManager.getColor(standardMenuUI?.itemFontColor))
            settingsViewHolder.textViewSettings.text = menu.title

            setIcon(settingsViewHolder.imageViewSettingsIcon, menu)
            settingsViewHolder.textViewSettings.typeface = primaryTypeface

            settingsViewHolder.mainConstraintLayout.setOnClickListener {
                // A null type, or a type other than "link", "menu" or "testing", makes the tap do
                // nothing.
                if (menu.type != null) {
                    when (menu.type) {
                        "link" -> {
                            // The cast requires a "link" entry to actually be an Item instance.
                            handleSelectedLink(
                                menu as Item,
                                fragment.requireActivity()
                            )
                        }

                        "menu" -> {
                            // Navigation happens only when the identifier resolves to a non-empty
                            // submenu list. For example, an identifier with zero child menus
                            // leaves the tap with no effect. The parent fragment must be a
                            // BaseFragment, and the activity must be a MainActivity, or the casts
                            // throw.
                            if (AppFeedManager.getMenus(menu.getIdentifier()) != null && AppFeedManager.getMenus(
                                    menu.identifier
                                ).size != 0) {
                                (fragment.parentFragment as BaseFragment).replaceFragment(
                                    menu.title,
                                    sectionIdentifier,
                                    AppFeedManager.getMenus(menu.identifier),
                                    "StandardMenu",
                                    mazIdIdentifier,
                                    sectionIdentifier,
                                    menu,
                                    fragment.requireActivity() as MainActivity,
                                    menu.identifier,
                                    null
                                )
                            }
                        }

                        "testing" -> {
                            // The debug options screen opens for entries whose type is "testing".
                            val intent = Intent(context, DebugOptionActivity::class.java)
                            fragment.startActivity(intent)
                        }
                    }
                }
            }

        }
    }

    override fun getItemCount(): Int {
        return menus.size
    }

    /**
     * Examples: "header" returns 3, "settings" returns 5 and "link" returns 2. A null type or
     * something like "menu" returns 1, which onCreateViewHolder treats the same as 2.
     */
    override fun getItemViewType(position: Int): Int {
        val menu = menus[position]
        return if (menu.type != null) {
            when (menu.type) {
                "header" -> 3
                "info" -> 4
                "link" -> 2
                "settings" -> 5
                else -> 1
            }
        } else 1
    }

    /**
     * Each holder looks up its views once, at creation. An id missing from the inflated layout
     * gives null, and assigning that to these non-null properties throws NullPointerException.
     */
    inner class HeaderViewHolder(itemView: View) : MainViewHolder(itemView) {
        var textViewSettings: AppCompatTextView = itemView.findViewById(R.id.textViewSettings)
        var imageViewSettingsIcon: MazImageView = itemView.findViewById(R.id.imageViewSettingsIcon)
        var separatorInfo: View = itemView.findViewById(R.id.separatorInfo)
        var mainConstraintLayout: ConstraintLayout = itemView.findViewById(R.id.mainConstraintLayout)
    }

    inner class SwitchViewHolder(itemView: View) : MainViewHolder(itemView) {
        var textViewSettings: AppCompatTextView = itemView.findViewById(R.id.textViewSettings)
        var settingSwitch: SwitchCompat = itemView.findViewById(R.id.settingSwitch)
        var imageViewSettingsIcon: MazImageView = itemView.findViewById(R.id.imageViewSettingsIcon)
        var separatorInfo: View = itemView.findViewById(R.id.separatorInfo)
        var mainConstraintLayout: ConstraintLayout = itemView.findViewById(R.id.mainConstraintLayout)
    }

    inner class SettingsViewHolder(itemView: View) : MainViewHolder(itemView) {
        var textViewSettings: AppCompatTextView = itemView.findViewById(R.id.textViewSettings)
        var mainConstraintLayout: ConstraintLayout = itemView.findViewById(R.id.mainConstraintLayout)
        var separatorInfo: View = itemView.findViewById(R.id.separatorInfo)
        var imageViewSettingsIcon: MazImageView = itemView.findViewById(R.id.imageViewSettingsIcon)
    }

    inner class InfoViewHolder(itemView: View) : MainViewHolder(itemView) {
        var textViewInfoTitle: AppCompatTextView = itemView.findViewById(R.id.textViewInfoTitle)
        var textViewInfoValue: AppCompatTextView = itemView.findViewById(R.id.textViewInfoValue)
        var imageViewSettingsIcon : MazImageView = itemView.findViewById(R.id.imageViewSettingsIcon)
        var separatorInfo: View = itemView.findViewById(R.id.separatorInfo)
        var mainConstraintLayout: ConstraintLayout = itemView.findViewById(R.id.mainConstraintLayout)
    }

    /**
     * Open base class so the adapter can declare a single holder type while onBindViewHolder casts
     * to the concrete subclasses.
     */
    open class MainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The parameter receives the info row's title view, and the token in menu.placeholder is
     * replaced inside that view's current text. For example, a title "Region [LOCATION_CODE]" with
     * no stored signature info and placeholderValue "US" becomes "Region US". If neither source
     * gives a value, the text is left unchanged, with the token still in it.
     */
    private fun setPlaceHolder(
        infoViewHolderTextViewInfoValue: AppCompatTextView,
        menu: Menu
    ) {
        if (!AppUtils.isEmpty(menu.placeholder)) {
            // Value substituted for the placeholder, or null when it can't be resolved
            val placeholderText: String? = when (menu.placeholder) {
                "[APP_VERSION]" -> "16.0"
                "[APP_NAME]" -> {
                    // The app name is the application label loaded through the fragment's context.
                    // A detached fragment has no context, so the result is null and the fallback
                    // applies.
                    val packageManager = fragment.context?.packageManager
                    if (packageManager != null) "${fragment.context?.applicationInfo?.loadLabel(packageManager)}"
                    else null
                }
                "[LOCATION_CODE]" -> {
                    if (PersistentManager.getSignatureInfo() != null) "${PersistentManager.getSignatureInfo().locale_id}"
                    else null
                }
                "[LOCATION_NAME]" -> {
                    if (PersistentManager.getSignatureInfo() != null) "${PersistentManager.getSignatureInfo().locale_id}"
                    else null
                }
                "[LANGUAGE_CODE]" -> {
                    if (PersistentManager.getSignatureInfo() != null) getAppLanguage(PersistentManager.getSignatureInfo())
                    else null
                }
                "[LANGUAGE_NAME]" -> {
                    // Unlike the code branch, this one does not check signature info itself and
                    // passes the stored value straight to getAppLanguage.
                    if (getAppLanguage(PersistentManager.getSignatureInfo()) != null) getAppLanguage(PersistentManager.getSignatureInfo()) else null
                }
                else -> null
            }
            // A resolved value takes priority over menu.placeholderValue, which is used only when
            // resolution gave null or empty text.
            if (!AppUtils.isEmpty(placeholderText)) {
                infoViewHolderTextViewInfoValue.text =
                    infoViewHolderTextViewInfoValue.text.toString().replace(
                        menu.placeholder, placeholderText.toString()
                    )
            } else if (menu.placeholderValue != null) {
                infoViewHolderTextViewInfoValue.text =
                    infoViewHolderTextViewInfoValue.text.toString().replace(
                        menu.placeholder, menu.placeholderValue
                    )
            }
        }
    }

    /**
     * Both branches set visibility explicitly so that a recycled view that showed an icon earlier
     * is hidden again for a menu without one.
     */
    private fun setIcon(mazImageView: MazImageView, menu: Menu) {
        if (AppUtils.isEmpty(menu.icon)) {
            mazImageView.visibility = View.GONE
        } else {
            mazImageView.visibility = View.VISIBLE
            mazImageView.loadImage(menu.icon)
        }
    }

    /**
     * Callbacks run after the request completes, so the fragment must still be attached at that
     * point for requireActivity and getString to work.
     */
    private fun makeLogoutApiCall() {
        ApiManager.logoutFromApp(
            fragment.requireActivity(),
            object : OnApiSuccessListener {
                override fun onSuccess() {
                    val onboardingMetadata = CachingManager.getAppFeed().onboardingMetadata
                    // Only an explicit true onboardingWall triggers the restart. Null metadata, a
                    // null flag or false take the alert path.
                    if (onboardingMetadata != null && onboardingMetadata.onboardingWall != null && onboardingMetadata.onboardingWall!!) {
                        // Clearing the shown flag makes onboarding run again on the next launch
                        // flow.
                        PersistentManager.UnsetOnBoardingFlowShown()

                        val intent =
                            Intent(fragment.requireActivity(), OnBoardingReactActivity::class.java)
                        // Clearing the task removes the current activity stack, so back navigation
                        // cannot return to the logged-in screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        fragment.startActivity(intent)
                        // finish closes the current activity after the new task is started.
                        fragment.requireActivity().finish()
                    } else {

                        val logoutSuccessMessage =
                            fragment.getString(R.string.txt_logout_success)

                        showAlert(logoutSuccessMessage)
                        // Rebinding every row refreshes the authenticate row's label and click
                        // target to the logged-out state.
                        notifyDataSetChanged()
                    }
                }

                // On failure nothing changes: the user stays logged in and no message appears.
                override fun onError() {
                    // do nothing
                }
            })
    }

    /**
     * The logout API is called only from the positive button. Dismiss closes the dialog with no
     * other effect.
     */
    private fun handleLogout() {
        fragment.requireActivity().getAlertDialogBuilder()
            .setTitle(R.string.kLogOutText)
            .setMessage(R.string.kLogoutConfirmation)
            .setPositiveButton(R.string.kLogOutText) { _, _ -> makeLogoutApiCall() }
            .setNegativeButton(R.string.kDismiss) { _, _ -> }
            .show()
    }

    /**
     * The dialog is shown on the fragment's activity. Its single OK button only dismisses it.
     */
    private fun showAlert(message: String?) {
        fragment.requireActivity().getAlertDialogBuilder()
            .setMessage(message)
            .setPositiveButton(
                fragment.getString(R.string.kOk)
            ) { dialog, _ -> dialog?.dismiss() }
            .show()
    }

}
