/*
 * Holds shared top-level helpers, compiled together with the sibling navigation file into one JVM
 * facade class, so Java callers reach every function as a static method of GenericUtilsKt. Most
 * functions read cached feed and login metadata from CachingManager and turn it into UI decisions:
 * popup strings, language-specific badge titles, thumbnail orientation codes, and whether an
 * interstitial appears before or after playback. Trailer navigation branches on
 * isChromeCastConnected. A connected session hands a one-item list to
 * launchVideoOnChromecastDevice; otherwise a player activity is started, possibly behind a
 * cellular warning. The interstitial checks apply TVOD lock state, then the event time window,
 * then the feed's showInterstitialOnBack flag, in that order.
 */
@file:JvmName("GenericUtilsKt")
@file:JvmMultifileClass

package core2.maz.com.core2.utills

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.velsarix.android.PushSDK

import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.BadgeTitle
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.casting.CastingManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.DefaultBrowserActivity
import core2.maz.com.core2.ui.activities.ValsaFenActivity
import core2.maz.com.core2.ui.activities.VideoActivity
import core2.maz.com.core2.ui.themes.interstitial.MorePurchaseOptionsActivity
import core2.maz.com.core2.ui.themes.interstitial.SubscriptionsDurationsScreenActivity
import core2.maz.com.core2.utills.AppUtils.isEmpty

import java.io.File
import java.io.IOException
import java.io.Serializable
import java.net.URL
import java.util.HashMap

// region TVOD Screens
fun getPrimeTimePopUpTitle(): String {
    // Returns the TVOD unauthorized-external title, or an empty string when isEmpty judges it
    // empty, so callers never get null. The metadata chain is read twice, and a null at any link
    // throws before the check.
    return if (!isEmpty(
            CachingManager.getLoginUiMetaData().tvodLogin.unifiedLoginStrings
                .unauthorizedExternalTitle
        )
    ) CachingManager.getLoginUiMetaData().tvodLogin.unifiedLoginStrings
        .unauthorizedExternalTitle else ""

}

/**
 * Follows the same pattern as the title, for the dismiss text. Both reads of the chain must
 * succeed, and an empty or missing text becomes "".
 */
fun getPrimeTimePopUpDismissText(): String {
    return if (!isEmpty(
            CachingManager.getLoginUiMetaData().tvodLogin.unifiedLoginStrings
                .unauthorizedExternalDismissText
        )
    ) CachingManager.getLoginUiMetaData().tvodLogin.unifiedLoginStrings
        .unauthorizedExternalDismissText else ""
}


/**
 * Recurses through every descendant so nested children follow the parent's enabled state.
 */
fun enableDisableView(view: View, enabled: Boolean) {
    // The view itself is updated before the recursion, so a ViewGroup with no children still
    // changes state.
    view.isEnabled = enabled
    if (view is ViewGroup) {
        for (idx in 0 until view.childCount) {
            enableDisableView(view.getChildAt(idx), enabled)
        }
    }
}
//endregion

fun getSubscriptionBadgeTitle(): BadgeTitle? {

    // A null feed or null extras skips the let block and falls through to the null return.
    val appFeed = CachingManager.getAppFeed()
    val extras = appFeed?.extras
    extras?.badgeText?.let { badgeText ->
        val appLanguage = getAppLanguage(PersistentManager.getSignatureInfo())
        // Only the codes en, es, pt and fr select a field. Any other code from getAppLanguage, for
        // example "de", leaves the when unmatched and returns null.
        when (appLanguage) {
            "en" -> return badgeText.en
            "es" -> return badgeText.es
            "pt" -> return badgeText.pt
            "fr" -> return badgeText.fr
        }
    }
    return null

}

/**
 * Example: ("abc#1", "abc") splits to "abc" and returns true. ("#x", "") gives an empty first part
 * and returns false, and a null string1 also returns false.
 */
fun checkStringsPresence(string1: String?, string2: String?): Boolean {
    // Only the part before the first '#' is compared
    val firstPart = string1?.split("#")?.get(0)
    return if (!isEmpty(firstPart)) {
        firstPart == string2
    } else {
        false
    }
}

/**
 * Only the two purchase screens react to a cancelled purchase; other activities and null are
 * ignored.
 */
fun handleUserCanceledCaseForTVODApp(comingFromActivity: Activity?) {
    comingFromActivity?.let {
        when (comingFromActivity) {
            is MorePurchaseOptionsActivity -> {
                comingFromActivity.dialogDismiss()
            }

            is SubscriptionsDurationsScreenActivity -> {
                comingFromActivity.dialogDismiss()
            }

            else -> {
            }
        }
    }

}

fun hideSaveShareForExtraOrTrailer(
    catalogType: String? = null,
    saveIcon: ImageView? = null,
    shareIcon: ImageView? = null
) {
    // Icons are hidden only in TVOD apps for catalogs "trailer" or "extra", compared
    // case-insensitively; empty catalogs leave them unchanged.
    if (isEmpty(catalogType)) return
    val trailerPlay = "trailer".equals(catalogType, true)
    val extraPlay = "extra".equals(catalogType, true)
    if (AppConstants.isTvodApp() && (extraPlay || trailerPlay)) {
        // Either icon may be null and is then skipped. Nothing here sets the icons visible again,
        // so a reused view keeps GONE once hidden.
        saveIcon?.visibility = View.GONE
        shareIcon?.visibility = View.GONE
    }
}

fun navigateToPlayTrailer(
    menu: Menu?,
    position: Int? = Int.MIN_VALUE,
    context: Context?,
    mazIdIdentifier: String? = null
) {
    // A null context returns before either branch, so neither casting nor an activity start
    // happens.
    if (context == null) return
    if (isChromeCastConnected()) {
        // Cast Trailer
        val menuList = arrayListOf<Menu>()
        // A menu whose catalog is "trailer" is cast itself and must be an Item, otherwise the cast
        // throws; any other menu casts its trailer, which may be null.
        var trailer = if ("trailer".equals(menu?.catalog, true)) menu as Item else menu?.trailer
        // Only these seven trailer fields are copied into a fresh Menu for the cast queue. A null
        // trailer gives a Menu with all of them null.
        var tempMenu = Menu()
        tempMenu.identifier = trailer?.identifier
        tempMenu.title = trailer?.title
        tempMenu.cid = trailer?.cid
        tempMenu.catalog = trailer?.catalog
        tempMenu.type = trailer?.type
        tempMenu.duration = trailer?.duration
        tempMenu.contentUrl = trailer?.contentUrl
        // The copied trailer is queued only when a menu was given, so a null menu casts an empty
        // list from index 0.
        menu?.let {
            menuList.add(tempMenu)
        }

        // The resume time and start index are both 0, so cast trailers always start from the
        // beginning, with isFake and isEPG false.
        launchVideoOnChromecastDevice(menuList, 0, 0, false, false)
    } else {
        // Videos activity
        val videoActivityIntent = Intent(
            context,
            if (isValsaFenEnabled()) ValsaFenActivity::class.java else VideoActivity::class.java
        )
        menu?.let {
            // The menu is passed whole as a Serializable extra. The cast fails if the concrete
            // object is not Serializable.
            videoActivityIntent.putExtra("menu", menu as Serializable)
        }
        videoActivityIntent.putExtra("identifier", menu?.identifier)

        // is_trailer is always true here, while navigateToPlayNormalVideos writes false, which
        // lets the player tell the two launches apart.
        videoActivityIntent.putExtra("is_trailer", true)

        videoActivityIntent.putExtra("mazIdFeedIdentifier", mazIdIdentifier)
        // Position defaults to Int.MIN_VALUE; an explicit null is passed through here but replaced
        // by Int.MIN_VALUE for the alert.
        videoActivityIntent.putExtra("position", position)

        // On cellular with a warning configured, playback waits for the user to confirm the alert;
        // the context must then be an Activity or the cast throws.
        if (CachingManager.getAppFeed().extras != null && CachingManager.getAppFeed().extras.cellularPlaybackWarning != null && isConnectedToCellular(
                context
            )
        ) {
            // The title and message arrive together as a Pair and are split before being passed to
            // the alert.
            val cellularPlaybackWarningTitleAndMessage = getCellularPlaybackWarningTitleAndMessage()
            val cellularPlaybackWarningTitle = cellularPlaybackWarningTitleAndMessage.first
            val cellularPlaybackWarningMessage = cellularPlaybackWarningTitleAndMessage.second

            // The intent is fully built before the alert and captured by the listener, so a
            // positive click starts exactly that intent. Only onPositiveClick is overridden here,
            // so only that choice starts playback.
            UiUtil.showPreCellularAlertActivity(
                context as Activity,
                cellularPlaybackWarningTitle,
                cellularPlaybackWarningMessage, menu, position ?: Int.MIN_VALUE, object :
                    DialogClickInterface {
                    override fun onPositiveClick() {
                        (context as Activity).startActivity(videoActivityIntent)
                    }
                })
        } else {
            // Off cellular, or with no warning configured, playback starts immediately from
            // whatever context was given.
            context.startActivity(videoActivityIntent)
        }
    }

}


fun getOrientationCode(thumbnailOrientation: String?): Int {
    // The comparison is case-sensitive, unlike the catalog checks elsewhere, so "Portrait" maps to
    // landscape.
    return if (thumbnailOrientation == "portrait") {
        Configuration.ORIENTATION_PORTRAIT
    } else {
        // Square maps to 3, beside the platform portrait (1) and landscape (2) codes; null or any
        // other value falls back to landscape.
        if (thumbnailOrientation == "square") 3 else
            Configuration.ORIENTATION_LANDSCAPE
    }

}

fun getParentThumbnailOrientationCode(parent: Menu?): Int {
    // Parents without a thumbnail orientation default to landscape rather than to
    // getOrientationCode's handling.
    return if (!isEmpty(parent?.thumbOrientation)) {
        // Example: thumbOrientation "square" returns 3, and "portrait" returns the platform
        // portrait code.
        getOrientationCode(parent?.thumbOrientation)
    } else {
        Configuration.ORIENTATION_LANDSCAPE
    }

}

// Detection of Emulator:
fun isEmulatorDetected(): Boolean {
    // The groups are tested left to right with short-circuiting, so later groups are probed only
    // when every earlier one misses.
    var status = false
    //Generimotion emulator checking
    try {
        val genyFiles = arrayOf<String>(
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd"
        )
        val pipes = arrayOf<String>(
            "/dev/socket/qemud", "/dev/qemu_pipe"
        )

        val x86FileList = arrayOf<String>(
            "ueventd.android_x86.rc", "x86.prop", "ueventd.ttVM_x86.rc",
            "init.ttVM_x86.rc", "fstab.ttVM_x86", "fstab.vbox86",
            "init.vbox86.rc", "ueventd.vbox86.rc"
        )

        val andyFiles = arrayOf<String>("fstab.andy", "ueventd.andy.rc")

        val noxFiles = arrayOf<String>(
            "fstab.nox",
            "init.nox.rc",
            "ueventd.nox.rc"
        )
        // Any one marker path existing reports an emulator; a failure while checking is logged and
        // reports false.
        status = ((checkFiles(genyFiles) ||
                checkFiles(andyFiles)) || checkFiles(noxFiles)) || checkFiles(
            x86FileList
        ) || checkFiles(pipes)

    } catch (e: Exception) {
        e.printStackTrace()
    }
    return status
}

/**
 * Returns on the first path that exists. An empty array returns false, and the order only affects
 * how many paths are probed.
 */
private fun checkFiles(targets: Array<String>): Boolean {

    for (pipe in targets) {
        val file = File(pipe)
        // Relative names such as "x86.prop" are resolved against the process working directory.
        if (file.exists()) {
            return true
        }
    }
    return false
}

fun isChromeCastConnected(): Boolean {
    // Each lookup uses a null-safe call on CastingManager.getInstance(), so a missing manager
    // leaves both values null and the result false.
    var castContext = CastingManager.getInstance()
        ?.getmCastContext(MyApplication.getAppContext())
    var castSession = CastingManager.getInstance()?.getmCastSession()
    // Casting counts as connected only when the manager exists, casting is enabled, and a context
    // and a connected session are both available.
    return CastingManager.getInstance() != null &&
            CastingManager.getInstance().hasCasting() && castContext != null &&
            castSession != null && castSession.isConnected
}

fun handleSelectedLink(item: Item?, activity: Activity?) {

    // Null items, non-link types and links with an empty contentUrl do nothing.
    if (item != null && !isEmpty(item.type) && "link" == item.type &&
        !isEmpty(item.contentUrl)) {
        // The native browser is used only when enabled and an activity exists; otherwise the
        // in-app browser is started, which does nothing for a null activity.
        if (item.isOpenInNativeBrowserEnabled() && !isEmpty(activity)) {
            AppUtils.openIntentForURL(activity, item.contentUrl)
        } else if (activity != null) {
            val intent = Intent(
                activity, DefaultBrowserActivity::class.java
            )
            intent.putExtra("web_url_key", item.contentUrl)
            activity?.startActivity(intent)
        }
    }
}

fun bitmapFromImageURL(imageURL: String?): Bitmap? {

    var bitmap: Bitmap?
    try {

        // A null URL becomes an empty string, which makes URL throw; only IOException is caught
        // here, and the network read blocks the calling thread.
        bitmap = BitmapFactory.decodeStream(
            URL(imageURL ?: "")
                .openConnection().getInputStream()
        )
    } catch (e: IOException) {
        System.out.println(e)
        bitmap = null
    }
    // Null is returned after an IOException. BitmapFactory.decodeStream can also return null when
    // the bytes are not a decodable image.
    return bitmap
}

//region Velsarix
fun isVelsarixAppKeyExist(): Boolean {
    // Velsarix features are active only when the app key resource is non-empty.
    return !isEmpty(MyApplication.getAppContext().getString(R.string.kVelsarixAppKey))
}

fun logVelsarixActivityTrack(menu: Menu?, parent: Menu?) {
    // Without an app key, nothing is tracked and no feed lookup happens.
    if (isVelsarixAppKeyExist()) {
        // Tracked path: appName://grandparentTitle/parentTitle/menuTitle
        val grandParent = AppFeedManager.getParent(parent?.identifier)
        val grandParentTitle = grandParent?.title ?: ""
        val parentTitle = parent?.title ?: ""
        val menuTitle = menu?.title ?: ""

        val trackPath =
            "${AppConfig.kAppName}://$grandParentTitle/$parentTitle/$menuTitle"

        PushSDK.UserProfile.trackActivity(trackPath)
    }

}
//endregion

fun isTVODLocked(menu: Menu?): Boolean {
    return when {
        // Free access is checked first, so a free item is unlocked even with no purchases. A null
        // menu passes an empty bundle list to the purchase check.
        isItemFreeToWatch(menu) -> false
        isTvodItemPurchased(menu?.menuAccess?.menuAccessBundleModel ?: arrayListOf()) -> false
        else -> true
    }
}

fun isHideInterstitialBeforeVideoPlay(menu: Menu?, showInterstitial: Boolean? = false): Boolean {
    // A locked TVOD item never hides the interstitial; purchase or free access must be settled
    // first.
    if (isTVODLocked(menu)) return false
    //TVOD
    if (AppConstants.isTvodApp()) {
        // The event window is checked only when menuAccess, startsAt and endsAt are all non-empty.
        // Missing any of them skips straight to the feed check.
        if (!isEmpty(menu?.menuAccess)) {

            val startsAt = menu?.menuAccess?.startsAt
            if (!isEmpty(startsAt)) {

                val endsAtTime = menu?.menuAccess?.endsAt
                if (!isEmpty(endsAtTime)) {
                    // Results 0 and 2 from the event window check keep the interstitial; any other
                    // result falls through to the showInterstitial check.
                    when (eventStartEndTimeValidation(startsAt, endsAtTime)) {
                        0 -> {
                            return false
                        }

                        2 -> {
                            return false
                        }

                        else -> {
                        }
                    }
                }

            }
        }
    }
    // Only an explicit true request consults the feed; a null feed flag leaves the result true,
    // only an explicit false returns false.
    if (showInterstitial == true) {
        // Example: a request of true with a feed flag of false returns false. A flag of true or
        // null, or a missing feed, returns true.
        val isHideInterstitialOnStream = CachingManager.getAppFeed()?.showInterstitialOnBack
        if (isHideInterstitialOnStream == false) {
            return false
        }
    }
    // Non-TVOD apps and unlocked items reach here with true unless the feed check above returned
    // false.
    return true
}

/* This is to check is Interstitial should be shown on Back   for watch now or not*/
fun isShowInterstitialOnBack(
    isTrailer: Boolean? = false,
    isEPG: Boolean? = false,
    isComingFromDownload: Boolean? = false,
    isComingFromInterstitialExtra: Boolean? = false,
    menu: Menu? = null
): Boolean {
    // PART: 1 = checking if current menu item should show intersital or not
    if (isTrailer == true || isEPG == true)
        // Trailers and EPG playback never get a back interstitial, whatever the menu or feed say.
        return false

    // Interstitial flag comes from the topmost ancestor found (great-grandparent, else
    // grandparent) for interstitial extras, from the menu itself when it has no parent, otherwise
    // from the direct parent.
    var showInterstitial = when {
        isComingFromInterstitialExtra == true -> {
            val parent =
                AppFeedManager.getParent(menu?.identifier) //season
            val grandparent = AppFeedManager.getParent(parent?.identifier) //show
            val grandgrandparent = AppFeedManager.getParent(grandparent?.identifier)
            if (grandgrandparent != null) {
                grandgrandparent.showInterstitial
            } else {
                // Throws NullPointerException when menu has fewer than two ancestors in the feed;
                // only reached when there is no great-grandparent.
                grandparent!!.showInterstitial
            }
        }

        AppFeedManager.getParent(menu?.identifier) == null -> {
            // A top-level menu uses its own flag, and a null flag counts as false.
            menu?.showInterstitial == true
        }

        else -> {
            val parent = AppFeedManager.getParent(menu?.identifier)
            parent?.showInterstitial == true
        }
    }
// PART 2 =  checking App feed setting based on which we show interstitial or not
    return if (showInterstitial) {
        // Unlike isHideInterstitialBeforeVideoPlay, a null feed or null flag gives false here, so
        // only an explicit true shows the interstitial.
        val isHideInterstitialOnStream = CachingManager.getAppFeed()?.showInterstitialOnBack
        isHideInterstitialOnStream == true
    } else {
        false
    }

}

/**
 * The keys written here are the ones autoPlayTVODWithoutInterstitial reads back, casting each
 * value to the type stored here. Renaming a key or changing a value's type makes that reader fail
 * silently.
 */
fun createMapData(
    menu: Menu,
    position: Int,
    isComingFromSave: Boolean,
    isDeepLinking: Boolean,
    mazIdIdentifier: String,
    sectionIdentifier: Int,
    isFromInterstitial: Boolean,
    isComingFromSearch: Boolean,
    isComingFromInterstitialExtra: Boolean,
    isWatchOrPlayVideo: Boolean
): HashMap<String, Any> {
    // A new map is always returned, so the clear() below has no effect on the caller.
    val map = HashMap<String, Any>()
    with(map) {
        clear()
        put("menu", menu)
        put("position", position)
        put("isComingFromSave", isComingFromSave)
        put("isDeepLinking", isDeepLinking)
        put("mazIdIdentifier", mazIdIdentifier)
        put("sectionIdentifier", sectionIdentifier)
        put("isFromInterstitial", isFromInterstitial)
        put("isComingFromSearch", isComingFromSearch)
        put("isComingFromInterstitialExtra", isComingFromInterstitialExtra)
        put("isWatchOrPlayVideo", isWatchOrPlayVideo)
    }
    return map
}

// Extension forms of the functions above, called so from Kotlin.
@JvmName("navigateToPlayTrailerExt")
fun Menu?.navigateToPlayTrailer(position: Int? = Int.MIN_VALUE, context: Context?, mazIdIdentifier: String? = null) =
    navigateToPlayTrailer(this, position, context, mazIdIdentifier)

/**
 * The extension compiles to the same static signature (Menu, Boolean) as the top-level function,
 * so the distinct JvmName keeps the two from clashing on the JVM.
 */
@JvmName("isHideInterstitialBeforeVideoPlayExt")
fun Menu?.isHideInterstitialBeforeVideoPlay(showInterstitial: Boolean? = false): Boolean =
    isHideInterstitialBeforeVideoPlay(this, showInterstitial)
