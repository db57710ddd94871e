/*
 * Starts video playback and related screens, either on a cast device through CastingManager or
 * locally through player activities, sharing the same facade class as the trailers file.
 * autoPlayTVODWithoutInterstitial unpacks a map built by createMapData and passes it to
 * navigateToPlayVideoWithoutInterstitial, which dispatches by menu type to the live or normal
 * video launcher. Each launcher first checks isChromeCastConnected and otherwise packs its values
 * into an Intent or Bundle. Int.MIN_VALUE is the shared marker for an unset position or section
 * identifier and is turned into 0 before use. The remaining helpers refresh the saved-item cache,
 * swap parental lock fragments, set push profile data and apply RTL-aware layout and dialog
 * styles.
 */
@file:JvmName("GenericUtilsKt")
@file:JvmMultifileClass

package core2.maz.com.core2.utills

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.velsarix.android.PushSDK
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.casting.CastingManager
import core2.maz.com.core2.features.parentallock.ParentalFragment
import core2.maz.com.core2.features.parentallock.ParentalLockActivity
import core2.maz.com.core2.features.usersync.RememberSpot
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.LiveVideoPlayActivity
import core2.maz.com.core2.ui.activities.ValsaFenActivity
import core2.maz.com.core2.ui.activities.VideoActivity
import core2.maz.com.core2.ui.fragments.BaseFragment
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

fun autoPlayTVODWithoutInterstitial(
    autoPlayDataMap: HashMap<String, Any>?,
    activity: Activity?
) {
    try {
        // A null or empty map does nothing, so calling again after a successful play is a no-op.
        if (autoPlayDataMap?.isNotEmpty() == true) {
            // Each cast throws if its key is missing or holds another type; the catch below
            // swallows it, so nothing plays and the map is not cleared.
            val menu: Menu = autoPlayDataMap["menu"] as Menu
            val isComingFromSave: Boolean = autoPlayDataMap["isComingFromSave"] as Boolean
            val isComingFromSearch: Boolean = autoPlayDataMap["isComingFromSearch"] as Boolean
            val isDeepLinking: Boolean = autoPlayDataMap["isDeepLinking"] as Boolean
            val isComingFromInterstitialExtra: Boolean =
                autoPlayDataMap["isComingFromInterstitialExtra"] as Boolean
            val isWatchOrPlayVideo: Boolean = autoPlayDataMap["isWatchOrPlayVideo"] as Boolean
            val mazIdIdentifier: String = autoPlayDataMap["mazIdIdentifier"] as String
            // A missing key gives -1 rather than the Int.MIN_VALUE sentinel, so -1 reaches the
            // player unchanged; a present key with a null value stays null.
            val position: Int? =
                if (autoPlayDataMap.containsKey("position")) autoPlayDataMap["position"] as Int? else -1
            val sectionIdentifier: Int? =
                if (autoPlayDataMap.containsKey("sectionIdentifier")) autoPlayDataMap["sectionIdentifier"] as Int? else -1
            // The sibling menus are fetched fresh from AppFeedManager by the menu's identifier
            // rather than taken from the map.
            navigateToPlayVideoWithoutInterstitial(
                activity,
                AppFeedManager.getMenus(menu.identifier),
                menu,
                position = position,
                mazIdIdentifier = mazIdIdentifier,
                isComingFromSave = isComingFromSave,
                isComingFromSearch = isComingFromSearch,
                isDeepLinking = isDeepLinking,
                sectionIdentifier = sectionIdentifier,
                isComingFromInterstitialExtra = isComingFromInterstitialExtra,
                isWatchOrPlayVideo = isWatchOrPlayVideo
            )
            // Cleared only after navigation is started, so the same auto-play request is not
            // replayed on a later call.
            autoPlayDataMap.clear()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun navigateToPlayVideoWithoutInterstitial(
    activity: Activity?,
    menus: ArrayList<Menu>?,
    menu: Menu?,
    position: Int? = Int.MIN_VALUE,
    mazIdIdentifier: String?,
    isComingFromSave: Boolean?=false,
    isComingFromSearch: Boolean?=false,
    isDeepLinking: Boolean?=false,
    sectionIdentifier: Int? = Int.MIN_VALUE,
    isComingFromInterstitialExtra: Boolean? = false,
    isWatchOrPlayVideo: Boolean? = false
) {
    // Only "fake", "live" and "vid" types navigate; any other type, or a null menu, does nothing.
    when(menu?.type){
        "fake","live"->{
            // For "fake" and "live" types, the menus and mazIdIdentifier arguments are not passed
            // on, because the live launcher looks up its own list.
            navigateToLiveVideoPlayActivity(
                activity,
                menu,
                position = position,
                sectionIdentifier = sectionIdentifier,
                isComingFromSearch = isComingFromSearch,
                isComingFromSave = isComingFromSave,
                isBackPressPerform = false,
                isComingFromInterstitialExtra = isComingFromInterstitialExtra,
                isWatchOrPlayVideo = isWatchOrPlayVideo
            )
        }
        "vid"->{
            // isComingFromDownloads is not forwarded, so it keeps its default of false on this
            // path.
            navigateToPlayNormalVideos(
                activity,
                menus,
                menu = menu,
                position = position,
                mazIdIdentifier = mazIdIdentifier,
                isComingFromSave = isComingFromSave,
                isComingFromSearch = isComingFromSearch,
                isDeepLinking = isDeepLinking,
                sectionIdentifier = sectionIdentifier,
                isComingFromInterstitialExtra = isComingFromInterstitialExtra,
                isWatchOrPlayVideo = isWatchOrPlayVideo
            )
        }
    }
}

fun navigateToPlayNormalVideos(
    activity: Activity? = null,
    menus: ArrayList<Menu>? = null,
    menu: Menu? = null,
    position: Int? = Int.MIN_VALUE,
    mazIdIdentifier: String? = null,
    isComingFromSave: Boolean? = false,
    isComingFromSearch: Boolean? = false,
    isDeepLinking: Boolean? = false,
    sectionIdentifier: Int? = Int.MIN_VALUE,
    isComingFromInterstitialExtra: Boolean? = false,
    isWatchOrPlayVideo: Boolean? = false,
    isComingFromDownloads: Boolean? = false
) {
    // Int.MIN_VALUE marks an unset position
    var newPosition = position
    // Int.MIN_VALUE is the default for an unset position; the player and cast paths treat it as
    // the first item.
    if(newPosition == Int.MIN_VALUE) newPosition = 0

    if (isChromeCastConnected() == true) {
        // An "extra" catalog item is cast alone, resuming from its own remembered time, and starts
        // at index 0 of a one-item list.
        if("extra".equals(menu?.catalog, true) && menu != null){
            val menuList = ArrayList<Menu>()
            menuList.add(menu)
            launchVideoOnChromecastDevice(
                menuList,
                RememberSpot.getInstance(activity).getCurrentTimeInSeconds(menu).toInt(),
                0, false, false
            )
        }else {
            // Example: with three menus and position 1, the remembered time of menus[1] is used
            // and the queue starts at index 1. The position must be a valid index into menus, and
            // a null list passes null to getCurrentTimeInSeconds.
            launchVideoOnChromecastDevice(
                menus,
                RememberSpot.getInstance(activity)
                    .getCurrentTimeInSeconds(menus?.get(newPosition ?: 0)).toInt(),
                newPosition, false, false
            )
        }
    } else {
        // Locally, only the selected menu is put in the intent; the menus list is not sent to the
        // player.
        val intent = Intent(
            activity,
            if (isValsaFenEnabled()) ValsaFenActivity::class.java else VideoActivity::class.java
        )
        intent.putExtra("menu", menu as Serializable?)
        intent.putExtra("identifier", menu?.identifier)
        intent.putExtra("mazIdFeedIdentifier", mazIdIdentifier ?: "")
        intent.putExtra("is_trailer", false)
        // The position is boxed as Serializable, so an explicit null is stored as a null extra
        // instead of becoming 0.
        intent.putExtra("position", newPosition as Serializable?)
        intent.putExtra("isSearch", isComingFromSearch ?: false)
        intent.putExtra("isSave", isComingFromSave ?: false)
        intent.putExtra("isWatchOrPlayVideo", isWatchOrPlayVideo ?: false)
        // Unlike the other flags, a null here stays null rather than defaulting to false.
        intent.putExtra("is_coming_from_downloads", isComingFromDownloads as Serializable?)
        intent.putExtra("isComingFromInterstitialExtra", isComingFromInterstitialExtra ?: false)
        activity?.startActivity(intent)
    }
}

fun navigateToLiveVideoPlayActivity(
    activity: Activity?,
    menu: Menu?,
    position: Int? = Int.MIN_VALUE,
    sectionIdentifier: Int? = Int.MIN_VALUE,
    isComingFromSearch: Boolean? = false,
    isComingFromSave: Boolean? = false,
    isBackPressPerform: Boolean? = false,
    isComingFromInterstitialExtra: Boolean?,
    isWatchOrPlayVideo: Boolean? = false,
    isFromSection: Boolean? = false
) {
    if (isChromeCastConnected() == true) {
        var list = ArrayList<Menu>()
        // A "live" menu is cast alone; any other type casts every menu returned for its
        // identifier, or an empty list if none come back.
        if (!AppUtils.isEmpty(menu?.type) && "live".equals(menu?.type, true)) {
            if (menu != null) {
                list.add(menu)
            }
        } else {
            AppFeedManager.getMenus(menu?.identifier)?.let { list = it }
        }
        // Casting always starts at index 0 with a resume time of 0, whatever position was passed.
        // isFake is true for every type except "live", so "fake" lists are sent flagged as fake.
        launchVideoOnChromecastDevice(
            ArrayList(list),
            currentPos = 0,
            rememberSpotVideoPos = 0,
            isFake = ("live".equals(menu?.type,true)).not(),
            isEPG = false
        )
    } else {
        val newMenus = ArrayList<Menu>()
        newMenus.clear()
        val intent = Intent(activity, LiveVideoPlayActivity::class.java)
        val bundle = Bundle()
        var newPosition = position
        // Only the marker becomes 0 here. An explicit null stays null until putInt turns it into
        // 0.
        if (position == Int.MIN_VALUE) {
            newPosition = 0
        }
        var newSectionIdentifier = sectionIdentifier
        if (sectionIdentifier == Int.MIN_VALUE) {
            newSectionIdentifier = 0
        }
        val replaceMenu: ArrayList<Menu>

        if("live".equals(menu?.type, true)){
            (newMenus as java.util.ArrayList).add(menu!!)
            replaceMenu = newMenus
            // A live item is sent as a one-element list, so the position must be 0 whatever the
            // caller passed.
            newPosition = 0
        } else {
            // For "fake" items the whole sibling list is sent and the caller's position indexes
            // into it.
            replaceMenu = AppFeedManager.getMenus(menu?.identifier)
        }

        bundle.putSerializable(
            "menus",
            replaceMenu as Serializable
        )
        bundle.putSerializable("menu", menu as Serializable?)
        bundle.putInt("position", newPosition ?: 0)

        // Both the marker and null arrive at the player as section 0.
        bundle.putInt("section_identifier", newSectionIdentifier ?: 0)
        bundle.putBoolean(
            "isSearch",
            isComingFromSearch ?: false
        )
        bundle.putBoolean(
            "isWatchOrPlayVideo",
            isWatchOrPlayVideo == true
        )
        bundle.putBoolean(
            "isSave",
            isComingFromSave ?: false
        )
        bundle.putBoolean(
            "isComingFromInterstitialExtra",
            isComingFromInterstitialExtra ?: false
        )
        bundle.putBoolean(
            "isFromSection",
            isFromSection ?: false
        )
        // All values travel in one nested Bundle under "live_video_bundle", while the normal video
        // player gets flat extras.
        intent.putExtra(
            "live_video_bundle",
            bundle
        )
        activity?.startActivity(intent)
    }
}

fun launchInterstitialScreen(
    activity: Activity? = null,
    menu: Menu? = null,
    menus: ArrayList<Menu>? = null,
    currentItem: Int? = Int.MIN_VALUE,
    isFromSection: Boolean? = false
) {
    val intent = Intent(activity, InterstitialActivity::class.java)
    // Example: currentItem Int.MIN_VALUE is sent as 0, and an explicit null is stored as a null
    // extra.
    var newPosition = currentItem
    if (currentItem == Int.MIN_VALUE) {
        newPosition = 0
    }
    intent.putExtra("position" , newPosition as Serializable?)
    intent.putExtra("menu", menu as Serializable?)
    intent.putExtra("event_type", "row_click")
    intent.putExtra("isFromSection", isFromSection as Serializable?)
    activity?.startActivity(intent)
}

/**
 * Only currentPos is converted from the marker. rememberSpotVideoPos keeps an Int.MIN_VALUE
 * default as is, and only null becomes 0.
 */
fun launchVideoOnChromecastDevice(
    menus: ArrayList<Menu>? = null,
    rememberSpotVideoPos: Int? = Int.MIN_VALUE,
    currentPos: Int? = Int.MIN_VALUE,
    isFake: Boolean? = false,
    isEPG: Boolean? = false
) {
    var newPosition = currentPos
    if(currentPos == Int.MIN_VALUE){
        newPosition = 0
    }
    // A null menu list is sent as an empty list, and null positions and flags fall back to 0 and
    // false.
    CastingManager.getInstance()
        .loadRemoteMedia(
            rememberSpotVideoPos ?: 0,
            if(menus!=null) menus.let{
                // The list is copied, so the caller's list and the one handed to loadRemoteMedia
                // are separate objects.
                ArrayList(it)
            } else arrayListOf(),
            newPosition ?: 0,
            isFake ?: false,
            isEPG ?: false
        )
}

/**
 * True only for a BaseFragment whose position is a valid section index and whose section is
 * neither a "menu" type nor set to auto-stream.
 */
fun isAutoPlayFromSection(fragment: Fragment? = null, position: Int? = -1): Boolean {
    if (fragment is BaseFragment && CachingManager.getAppFeed() != null) {
        // Example: with three sections, position 3 returns false, and position 1 holding a "vid"
        // section with auto-stream off returns true.
        if (!AppUtils.isEmpty(CachingManager.getAppFeed()?.sections) && position != null) {
            // Only positions inside the section list reach get; negative positions, including
            // the default -1, give false.
            if (position >= 0 && position < CachingManager.getAppFeed()?.sections?.size ?: 0) {
                val menu: Menu? = CachingManager.getAppFeed()?.sections?.get(position)
                // A null menu gives false, because the null-safe call returns null and null ==
                // false is false.
                return (!"menu".equals(menu?.type, true) && menu?.isSectionAutoStream() == false)
            }
        }
    }
    return false
}


/**
 * TVOD apps match saved items by cid, others by identifier, both ignoring case.
 */
fun refreshCacheSavedItems(menu: Menu?) {
    val saveItemList = CachingManager.getSaveItemList()
    // A null saved list stores null. Otherwise every entry with a matching key is removed,
    // duplicates included. With a null menu, entries whose key is null are removed, because equals
    // with ignoreCase treats two nulls as equal.
    CachingManager.setSaveItemList(if(AppConstants.isTvodApp()){
        (saveItemList?.filterNot { it.cid.equals(menu?.cid, true) } as? ArrayList<Menu>) ?: (null)
    } else {
        (saveItemList?.filterNot { it.identifier.equals(menu?.identifier, true) } as? ArrayList<Menu>) ?: (null)
    })
}

fun replaceFragmentSetAction(uiToShow: Int, arguments: Bundle?, activity: FragmentActivity?) {
    val action = arguments?.getString("ACTIVITY_RESULT_ACTION")
    // getInt returns 0 when the key is absent, so a non-null bundle always writes
    // PREVIOUS_UI_SHOWED, possibly as 0.
    val previousUi = arguments?.getInt("PREVIOUS_UI_SHOWED")
    // The new Bundle carries uiToShow, the incoming action string (possibly null) and the previous
    // UI to a fresh ParentalFragment. The activity must be a ParentalLockActivity, or the cast
    // below throws.
    val intent = Bundle()
    intent.putInt(AppConstants.UI_TO_SHOW, uiToShow)
    intent.putString("ACTIVITY_RESULT_ACTION", action)
    previousUi?.let {
        intent.putInt("PREVIOUS_UI_SHOWED", previousUi)
    }
    (activity as ParentalLockActivity).replaceFragment(intent, ParentalFragment())
}

fun setUserProfileData() {
    // is_paying_subscriber is always true. is_logged_in is false in every TVOD app and otherwise
    // mirrors the stored authentication state.
    PushSDK.UserProfile.set(hashMapOf<String, Any>(
        "is_paying_subscriber" to true,
        "is_logged_in" to (!AppConstants.isTvodApp() && PersistentManager.isUserAuthenticationDone())
    ))
}

fun isRTL() : Boolean{
    // Assumes the app feed is already cached; a null feed fails here.
    return CachingManager.getAppFeed().isRtl
}

fun setLayoutDirection(view : View){
    // Uses the same feed flag as getAlertDialogBuilder, so layout direction and dialog style
    // always agree.
    view.layoutDirection = if(isRTL()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
}


fun getAlertDialogBuilder(context: Context) :  AlertDialog.Builder{
    // Example: an RTL feed selects AlertDialogRTL, and any other feed selects AlertDialogLTR.
    return if(isRTL()){
        AlertDialog.Builder(context,R.style.AlertDialogRTL)
    }else {
        AlertDialog.Builder(context,R.style.AlertDialogLTR)
    }
}

/**
 * The extension compiles to the same static signature (Context) as the function above, so the
 * distinct JvmName keeps the two from clashing on the JVM.
 */
@JvmName("getAlertDialogBuilderExt")
fun Context.getAlertDialogBuilder(): AlertDialog.Builder = getAlertDialogBuilder(this)
