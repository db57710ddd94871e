/*
 * Gives every section screen shared handlers that look items up by identifier in the feed. They
 * forward those items to MainActivity or to the shared click and save helpers. The CTA and banner
 * helpers do nothing when the host is not MainActivity. The open handlers silently skip
 * identifiers the feed does not know.
 */
package core2.maz.com.core2.ui.fragments

import androidx.fragment.app.Fragment
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.actionitems.save.SaveActionItem
import core2.maz.com.core2.features.actionitems.save.SaveUtils
import core2.maz.com.core2.features.deeplink.DeepLinkUtils
import core2.maz.com.core2.features.feedrefresh.RefreshModel
import core2.maz.com.core2.managers.MeteringManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils

/**
 * Parent of the section screens (lists, item page, settings): the call-to-action bar and banner of
 * the main screen, and the item actions (open, save, deep links) that lists and links hand to
 * their screen. The list screens override the actions with their own row lookup.
 */
open class ParentBaseFragment : Fragment() {

    /**
     * Shows the section's call to action: a live item leads with itself, other items with their
     * parent; a locked live feed without view metering also gets its time countdown.
     */
    protected fun displayCtaHandling(menus: ArrayList<Menu>?, parent: Menu?, sectionIdentifier: Int, isSection: Boolean, showGlobalCta: Boolean) {
        val main = activity as? MainActivity ?: return
        val first = menus?.firstOrNull()
        // An empty or null row list hides the section's CTA instead of showing one.
        if (first == null) {
            main.hideCta(sectionIdentifier)
            return
        }
        val live = "live".equals(first.type, true) || "svideo".equals(first.type, true)
        // For rows that are not live, the given parent wins. Without it, the first row's feed
        // parent is used, and that may be null.
        val cta = if (live) first else parent ?: AppFeedManager.getParent(first.identifier)
        main.handleCta(cta, sectionIdentifier, !isSection, showGlobalCta)
        // The countdown needs all three: a live CTA, no metering configured, and the purchase
        // helper reporting the CTA as locked. A null helper shows no countdown.
        if (live && cta != null && !MeteringManager.isMeteringExist() && main.mPurchaseHelper?.isLocked(cta) == true) {
            main.showCounterForLiveFeed(cta, sectionIdentifier, first)
        }
    }

    protected fun displayBannerHandling(parent: Menu?, sectionIdentifier: Int) {
        (activity as? MainActivity)?.showBanner(parent, sectionIdentifier)
    }

    /** A feed is open when the list holds content, not only submenus. */
    protected fun isFeedOpen(menus: ArrayList<Menu>?): Boolean = menus?.any { !"menu".equals(it.type, true) } == true

    open fun onSaveMenuItemClick(position: Int, identifier: String?, isFav: Boolean) {
        val menu = AppFeedManager.getItem(identifier) ?: return
        SaveUtils.onSavedIconClickEvent(context, this, SaveActionItem(menu, position, isFav, false, false, false))
    }

    open fun onClickMenuItem(position: Int, menuName: String?, isArchieve: Boolean) {
        val menu = AppFeedManager.getItem(menuName) ?: return
        // The sibling rows come from the item's parent. The section comes from the hosting
        // BaseFragment, or is 0 when there is none.
        ThemeClickUtils.onRowClickedEvent(activity, menu, position, AppFeedManager.getMenus(AppFeedManager.getParent(menuName)?.identifier),
            null, false, false, false, "", (parentFragment as? BaseFragment)?.sectionIdentifier ?: 0, parentFragment, false, false, false)
    }

    /** The rows a screen shows, for the pull-to-refresh; a screen without rows has none. */
    open fun getDisplayedItems(): RefreshModel? = null

    open fun onDeepLinkForHPub(deeplink: String?) {
        val main = activity as? MainActivity ?: return
        if (!deeplink.isNullOrEmpty()) DeepLinkUtils.handleDeeplink(main, deeplink)
    }

    open fun onDeepLinkTypeForOther(id: String?, position: Int) {
        // Other deep link types open like a row tap, never as an archive.
        onClickMenuItem(position, id, false)
    }

    open fun articleDoesNotExistOpenContentUrl(contentURL: String?, contentName: String?) {
        // An empty URL opens nothing; the host passed on is null when it is not MainActivity.
        if (!contentURL.isNullOrEmpty()) MainActivity.callInternalWebActivity(contentURL, activity as? MainActivity, contentName)
    }
}
