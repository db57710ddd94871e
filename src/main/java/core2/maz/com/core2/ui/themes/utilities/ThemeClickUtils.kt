/*
 * Routes a tap on a themed row to its outcome. onRowClickedEvent classifies the menu as a link, a
 * container or a leaf. Containers inside the main screen replace the current fragment, and leaves
 * go to finalEndCaseHandling, which opens InterstitialActivity for a result or hands off to play.
 * play checks the parent's purchase lock and metering on the host BaseActivity, then runs the
 * parental-lock check, whose callback starts playback through handleClickEvent.
 */
package core2.maz.com.core2.ui.themes.utilities

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.model.ItemNAd
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.ui.activities.BaseActivity
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.fragments.BaseFragment
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity
import core2.maz.com.core2.utills.handleSelectedLink
import core2.maz.com.core2.utills.isHideInterstitialBeforeVideoPlay
import java.io.Serializable

/** What a tap on a row of any theme does: open a submenu, the item page, a link, or play. */
object ThemeClickUtils {

    /**
     * Types are compared lowercased; a null type is never playable.
     */
    private val PLAYABLE = setOf("vid", "live", "fake", "svideo", "audio", "link")

    /**
     * A row with children (or a user list, loaded when it opens) that is not itself playable opens inside the
     * section (setting rows as the settings list, others as a themed list) when the screen
     * sits in a section of the main screen); anything else ends in [finalEndCaseHandling].
     * [shouldStartActivity] plays the item at once, without its item page.
     */
    @JvmStatic
    fun onRowClickedEvent(
        activity: Activity?, menu: Menu?, position: Int, menus: ArrayList<Menu>?, nestedList: ArrayList<ItemNAd>?,
        isComingFromSave: Boolean, isWatchOrPlayVideo: Boolean, isDeepLinking: Boolean, mazIdIdentifier: String?,
        sectionIdentifier: Int, fragment: Fragment?, isNested: Boolean, shouldStartActivity: Boolean, isFromSearch: Boolean
    ) {
        // Without an activity or a menu, nothing happens.
        if (activity == null || menu == null) return
        val children = AppFeedManager.getMenus(menu.identifier)
        // A container is a non-playable type that has feed children or is a dynamic list or maz id
        // feed, so a vid with children is still a leaf.
        val isContainer = !PLAYABLE.contains(menu.type?.lowercase()) && (!children.isNullOrEmpty() || DynamicListUtils.isDynamicListFeed(menu) || MazIdUtils.isMazIdFeedType(menu, false))
        // The branches are tried in order, so a link is always handled as a link even if it also
        // has children.
        when {
            "link".equals(menu.type, true) -> handleSelectedLink(menu, activity)
            // Containers open in place only when the fragment is a BaseFragment inside
            // MainActivity, and elsewhere fall to the last branch; when every child has a
            // non-empty action, the StandardMenu layout replaces the menu's own layout.
            isContainer && fragment is BaseFragment && activity is MainActivity ->
                fragment.replaceFragment(menu.title, sectionIdentifier, children, if (!children.isNullOrEmpty() && children.all { !it.action.isNullOrEmpty() }) "StandardMenu" else menu.layout,
                    mazIdIdentifier, sectionIdentifier, menu, activity, menu.identifier, null)
            // shouldStartActivity skips the item page, but only for leaves.
            shouldStartActivity && !isContainer -> play(activity, menu, position, menus, isComingFromSave, isDeepLinking, mazIdIdentifier, isFromSearch)
            else -> finalEndCaseHandling(activity, menu, menus, nestedList ?: ArrayList(), isComingFromSave, isWatchOrPlayVideo,
                isDeepLinking, isNested, mazIdIdentifier, sectionIdentifier, fragment, isFromSearch)
        }
    }

    /**
     * A leaf item: its item page when the feed shows one before playback (always for series and
     * other containers), otherwise playback through the host screen, after the metering check.
     */
    @JvmStatic
    fun finalEndCaseHandling(
        activity: Activity?, menu: Menu?, menus: ArrayList<Menu>?, nestedList: ArrayList<ItemNAd>?, isComingFromSave: Boolean,
        isWatchOrPlayVideo: Boolean, isDeepLinking: Boolean, isNested: Boolean, mazIdIdentifier: String?, sectionIdentifier: Int,
        fragment: Fragment?, isFromSearch: Boolean
    ) {
        // Without an activity or a menu, nothing happens.
        if (activity == null || menu == null) return
        val parent = AppFeedManager.getParent(menu.identifier)
        // The sibling list is the caller's, else the feed parent's children, else just this menu.
        val list = menus ?: AppFeedManager.getMenus(parent?.identifier) ?: arrayListOf(menu)
        // A menu missing from the list falls back to position 0.
        val position = list.indexOfFirst { it.identifier == menu.identifier }.coerceAtLeast(0)
        val playable = PLAYABLE.contains(menu.type?.lowercase())
        // The item page opens for any non-playable item, and for a playable one unless the menu,
        // given its parent's showInterstitial, asks to skip it.
        if (!playable || !menu.isHideInterstitialBeforeVideoPlay(parent?.showInterstitial)) {
            val intent = Intent(activity, InterstitialActivity::class.java)
            intent.putExtra("menu", menu as Serializable)
            intent.putExtra("menus", list as Serializable)
            intent.putExtra("position", position)
            intent.putExtra("event_type", "row_click")
            // isFromSection is the inverse of isNested.
            intent.putExtra("isFromSection", !isNested)
            intent.putExtra("is_coming_from_search", isFromSearch)
            intent.putExtra("isSave", isComingFromSave)
            intent.putExtra("mazIdFeedIdentifier", mazIdIdentifier)
            // Request code 60 is used either way; starting from an added fragment delivers the
            // result to that fragment, otherwise to the activity.
            if (fragment != null && fragment.isAdded) fragment.startActivityForResult(intent, 60) else activity.startActivityForResult(intent, 60)
            return
        }
        // Reached only by playable items that skip the item page.
        play(activity, menu, position, list, isComingFromSave, isDeepLinking, mazIdIdentifier, isFromSearch)
    }

    private fun play(activity: Activity, menu: Menu, position: Int, menus: ArrayList<Menu>?, isComingFromSave: Boolean,
                     isDeepLinking: Boolean, mazIdIdentifier: String?, isFromSearch: Boolean) {
        // Only a BaseActivity can play; under any other activity the tap does nothing.
        val host = activity as? BaseActivity ?: return
        val parent = AppFeedManager.getParent(menu.identifier)
        val locked = parent != null && PurchaseHelper.getInstance().isLocked(parent)
        // A locked item must pass the host's metering check, and a failed check stops the play
        // here.
        if (locked && !host.isMeteringConditionVerify(null, menu.identifier, position, menu.type, "row_click", "", isComingFromSave)) return
        // Views are counted only for locked items, and only after metering has passed.
        if (locked) host.updateViewCounter(menu.identifier)
        // As direct plays do (checkParentalLockAndPlayVideo): the parental lock first.
        host.checkParentalLockAndPlayVideo(null, position, hashMapOf("menu" to menu, "play" to {
            host.handleClickEvent(menu.identifier, activity, menus ?: arrayListOf(menu), position, 30, "isSave", isComingFromSave, false, true,
                null, "row_click", isDeepLinking, mazIdIdentifier, false, null, null, isFromSearch)
        }))
    }
}
