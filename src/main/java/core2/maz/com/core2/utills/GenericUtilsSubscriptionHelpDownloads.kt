/*
 * Top-level helpers in the same GenericUtilsKt class. They pick the feed-driven subscription help
 * text and URL, strip URL queries, decide playlist and poster-ratio layout, and drive TVOD
 * download deletion, content popups and the download action sheets. The text and URL lookups both
 * use the language from getAppLanguage and the isAmazon store switch to pick a feed entry.
 * Download deletion goes through TvodApiManager.deleteDownloadCall with an OnApiSuccessListener,
 * and local data is cleared either before the call or only on success, depending on the function.
 * Click handling reads AppFeedManager.downloadStateMap by cid to choose between a sheet, pausing,
 * and the terms popup.
 */
@file:JvmName("GenericUtilsKt")
@file:JvmMultifileClass

package core2.maz.com.core2.utills

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.DeleteDownloadModel
import core2.maz.com.core2.data.api.responsemodel.DownloadActionItemModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.offline.DownloadVideo
import core2.maz.com.core2.features.parentallock.PLCInterstitialController
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.themes.downloads.DownloadActionsBottomSheet
import java.io.File

/**
 * Returns the localized "manage subscription" title from the app feed for the current store, or
 * the string resource when no feed entry matches. TVOD apps pick the entry by app language; other
 * apps always use the English entry.
 */
fun getSubscriptionHelpText(context: Context): String? {
    // The feed is read without a null guard, so it must already be loaded when this runs.
    val subscriptionHelp = CachingManager.getAppFeed().subscriptionHelp

    // Default text, kept whenever the feed has no subscription help or the chosen
    // platform/language entry lacks a title.
    var subscriptionHelpText = context.resources?.getString(R.string.text_manage_subscription)

    if (subscriptionHelp != null) {
        // TVOD apps choose by language. For example, "es" on a non-Amazon build reads
        // platforms.google.es.title.
        if (AppConstants.isTvodApp()) {
            subscriptionHelpText =
                when (getAppLanguage(PersistentManager.getSignatureInfo())) {
                    "en" -> {
                        // Amazon builds read the amazon entry, all others the google entry; the
                        // elvis keeps the default when that title is null.
                        if (AppConstants.isAmazon) subscriptionHelp.platforms?.amazon?.en?.title
                            ?: subscriptionHelpText
                        else
                            subscriptionHelp.platforms?.google?.en?.title
                                ?: subscriptionHelpText
                    }
                    "es" -> {
                        if (AppConstants.isAmazon) subscriptionHelp.platforms?.amazon?.es?.title
                            ?: subscriptionHelpText
                        else
                            subscriptionHelp.platforms?.google?.es?.title
                                ?: subscriptionHelpText
                    }
                    "pt" -> {
                        if (AppConstants.isAmazon) subscriptionHelp.platforms?.amazon?.pt?.title
                            ?: subscriptionHelpText
                        else
                            subscriptionHelp.platforms?.google?.pt?.title
                                ?: subscriptionHelpText
                    }
                    else -> {
                        // Languages other than en, es and pt keep the default text instead of
                        // falling back to English.
                        subscriptionHelpText
                    }
                }
        } else {
            // Non-TVOD apps ignore the language and read only their store's en entry.
            subscriptionHelpText =
                if (AppConstants.isAmazon)
                    subscriptionHelp.platforms?.amazon?.en?.title ?: subscriptionHelpText
                else
                    (subscriptionHelp.platforms?.google?.en?.title ?: subscriptionHelpText)
        }
    }
    return subscriptionHelpText
}

/**
 * Feed-driven counterpart of getSubscriptionHelpText. With no feed help or an unlisted language
 * the result stays "", but a listed language whose entry lacks a URL yields null, so callers must
 * handle both.
 */
fun getSubscriptionHelpUrl(): String? {
    var subscriptionHelpUrl: String? = ""

    val subscriptionHelp = CachingManager.getAppFeed().subscriptionHelp
    if (subscriptionHelp != null) {
        if (AppConstants.isTvodApp()) {
            // Unlike the text lookup, these branches have no elvis, so a listed language with a
            // missing URL becomes null.
            subscriptionHelpUrl = when (getAppLanguage(PersistentManager.getSignatureInfo())) {
                "en" -> {
                    if (AppConstants.isAmazon)
                        subscriptionHelp.platforms?.amazon?.en?.manageSubscriptionUrl
                    else
                        subscriptionHelp.platforms?.google?.en?.manageSubscriptionUrl
                }
                "es" -> {
                    if (AppConstants.isAmazon)
                        subscriptionHelp.platforms?.amazon?.es?.manageSubscriptionUrl
                    else
                        subscriptionHelp.platforms?.google?.es?.manageSubscriptionUrl
                }
                "pt" -> {
                    if (AppConstants.isAmazon)
                        subscriptionHelp.platforms?.amazon?.pt?.manageSubscriptionUrl
                    else
                        subscriptionHelp.platforms?.google?.pt?.manageSubscriptionUrl
                }
                else -> {
                    // Unlisted languages keep the initial "" rather than becoming null.
                    subscriptionHelpUrl
                }
            }
        } else {
            // There is no elvis here either, so a missing en URL makes the result null rather than
            // "".
            subscriptionHelpUrl = if (AppConstants.isAmazon)
                subscriptionHelp.platforms?.amazon?.en?.manageSubscriptionUrl
            else subscriptionHelp.platforms?.google?.en?.manageSubscriptionUrl
        }

    }
    return subscriptionHelpUrl
}

/**
 * Removes only the query part and keeps the scheme, host, path and fragment. For example, a path
 * ending "v.m3u8?t=1" comes back ending "v.m3u8".
 */
fun getQueryRemovedURL(url: String?): String? {
    // Empty input is returned unchanged, null is finally turned into "", and a parse failure
    // returns the original url.
    return (if (!AppUtils.isEmpty(url)) {
        try {
            val uri = Uri.parse(url)
            uri.buildUpon().clearQuery().build().toString()
        } catch (e: Exception) {
            e.printStackTrace()
            url
        }
    } else url) ?: ""
}

// A parent counts as a playlist when all of its child menus are video or live items.
fun getIfParentIsPlaylist(parent: Menu?): Boolean {
    // A null or empty parent is never treated as a playlist.
    if (AppUtils.isEmpty(parent))
        return false

    // Child menus are looked up in the feed by the parent's identifier.
    val menuList = AppFeedManager.getMenus(parent?.identifier)

    if (!AppUtils.isEmpty(menuList)) {
        // Returns false at the first child whose type is neither "vid" nor "live"; the function
        // reaches true only when every child passes.
        for (menu in menuList) {
            // Matching is case-sensitive, so "VID" or "Live" makes the parent a non-playlist.
            if (!"vid".equals(menu.type, ignoreCase = false) && !"live".equals(
                    menu.type,
                    ignoreCase = false
                )
            )
                return false
        }
        return true
    }

    // A parent with no child menus is not a playlist.
    return false
}

/**
 * TVOD apps use the poster aspect ratio unless the feed explicitly sets newPosterAspectRatio to
 * false; when the flag is absent the default is true. Non-TVOD apps never use it.
 */
fun isUsePosterImageAspectRatio(): Boolean {
    if (AppConstants.isTvodApp()) {
        // A missing feed or extras block makes the flag null, so the function returns true in that
        // case as well.
        return if (CachingManager.getAppFeed()?.extras?.newPosterAspectRatio != null) {
            CachingManager.getAppFeed()?.extras?.newPosterAspectRatio == true
        } else true

    }
    return false
}

/**
 * Clears local TVOD download data first, then asks the server to delete all downloads. The result
 * is only logged, so local data is gone even if the server call fails.
 */
fun allDeleteDownloads() {
    // Apps that are not TVOD do nothing here.
    if (AppConstants.isTvodApp()) {
        deleteTVODDownloadDataOnLogout()
        val signatureInfo = PersistentManager.getSignatureInfo()
        // The cid list is left to the model's default, and only deleteAll, locale and language are
        // set.
        val deleteDownloadModel = DeleteDownloadModel(
            deleteAll = true,
            localeId = signatureInfo.locale_id,
            language = getAppLanguage(signatureInfo) ?: ""
        )
        TvodApiManager.deleteDownloadCall(deleteDownloadModel, object : OnApiSuccessListener {
            override fun onSuccess() {
                Log.d("DownloadsAllDelete:- ", "Success")
            }

            override fun onError() {
                Log.d("DownloadsAllDelete:- ", "Error")
            }
        })

    }
}

/**
 * Local files are removed only after the server confirms the delete, so a failed call leaves the
 * downloads on the device.
 */
fun deleteDownloadsTVOD(
    fragmentActivity: FragmentActivity?,
    menus: ArrayList<Menu?>?,
    deleteAll: Boolean
) {
    // A null menu list does nothing, and no request is sent.
    if (AppConstants.isTvodApp() && menus != null) {
        val signatureInfo = PersistentManager.getSignatureInfo()
        val menuCidList = ArrayList<String?>()

        for (menu in menus) {
            // Null menus still add a null cid, so the request list keeps the same size and order
            // as menus.
            menuCidList.add(menu?.cid)
        }

        // The arguments are positional: the cid list, the caller's deleteAll flag, the locale id,
        // then the language, with "" when it is unknown.
        val deleteDownloadRequestModel = DeleteDownloadModel(
            menuCidList,
            deleteAll,
            signatureInfo.locale_id,
            getAppLanguage(signatureInfo) ?: ""
        )
        TvodApiManager.deleteDownloadCall(deleteDownloadRequestModel, object : OnApiSuccessListener {
            override fun onSuccess() {
                // This runs in the success callback, so menus and fragmentActivity are used after
                // the request returns, and fragmentActivity may be null by its type.
                for (menu in menus) {
                    // Deletes only menus whose ".Videos/<cid>.mp4" file exists. A null menu
                    // produces the path ".Videos/null.mp4".
                    if (FileManager.checkIfFolderExistsOnExternalDirectory(".Videos" + File.separator + menu?.cid + ".mp4")) {
                        // A DownloadVideo is built for each menu only to delete its file. A null
                        // identifier or content URL is passed as "".
                        DownloadVideo(
                            fragmentActivity,
                            menu?.identifier ?: "",
                            menu?.contentUrl ?: ""
                        ).deleteFile()
                    }
                }
                Log.d("DownloadsAllDelete:- ", "Success")
            }

            override fun onError() {
                Log.d("DownloadsAllDelete:- ", "Error")
            }
        })
    }

}

/**
 * Each flag shows its own dialog in the order locked, expired, region, so several true flags stack
 * several dialogs. context must be an Activity, or the cast throws.
 */
fun presentExpiredOrNotAvailableRegionPopUp(
    context: Context? = null,
    isLocked: Boolean = false,
    isExpired: Boolean = false,
    isNotAvailableYourRegion: Boolean = false
) {

    // Locked content uses the listener dialog with an OK label. Expired and region content use
    // showAlertDialog, with the message first and the title last.
    if (isLocked) {
        // A null context passes this cast as a null activity, which is then handed to the dialog
        // helper.
        val activity = context as Activity?
        val title = activity?.resources?.getString(R.string.kLocked)
        val message = activity?.resources?.getString(R.string.this_content_is_locked)
        val okString = activity?.resources?.getString(R.string.kOk)
        UiUtil.showAlertDialogWithListener(activity, title, message, okString, null)
    }

    if (isExpired) {
        UiUtil.showAlertDialog(
            context as Activity?,
            context?.getString(R.string.kSelectedContentNotAvailable),
            false,
            context?.getString(R.string.kExpired)
        )
    }
    if (isNotAvailableYourRegion) {
        UiUtil.showAlertDialog(
            context as Activity?,
            context?.getString(R.string.kVideoNotAvailableRegionPopUpMessage),
            false,
            context?.getString(R.string.kNotAvailable)
        )
    }
}

/**
 * Logged-out users only see a login prompt. Logged-in users are routed by the state stored for the
 * menu's cid: 1003 opens the paused-item sheet, 1002 pauses the download, and 1004 opens the
 * downloaded-item sheet. Any other state, or no state, shows the download terms popup.
 */
fun handleDownloadClickEventTVOD(fragmentActivity: FragmentActivity, menu: Menu?) {
    // Login is checked first, so the download state is never read for logged-out users.
    if (AppUtils.isTvodUserLoggedIn()) {
        // A null menu or cid looks up a null key, which usually falls through to the terms popup.
        if (AppFeedManager.downloadStateMap.containsKey(menu?.cid)) {
            when (AppFeedManager.downloadStateMap[menu?.cid]) {
                1003 -> openBottomSheetForPausedItem(
                    fragmentActivity, menu, false
                )
                // No sheet is shown in this case; the running download is paused through
                // DownloadVideo.
                1002 -> DownloadVideo(
                    fragmentActivity,
                    menu?.identifier ?: "",
                    menu?.contentUrl ?: ""
                ).pauseTvodDownload()

                1004 -> openBottomSheetForDownloadedItemTheme(
                    fragmentActivity,
                    menu,
                    false
                )

                else -> showDownloadTOSPopup(fragmentActivity, menu)

            }
        } else {
            showDownloadTOSPopup(fragmentActivity, menu)
        }
    } else {
        UiUtil.showAlertDialogWithListener(
            fragmentActivity,
            fragmentActivity.getString(R.string.please_login_try_again),
            fragmentActivity.getString(R.string.kOk),
            null
        )
    }
}

/**
 * Builds the action sheet for a completed series item. Watch Now is added only when an episode is
 * given, and the trailer only when online with a trailer; Dismiss is always added last.
 */
fun openBottomSheetForSeriesCompletedItem(
    fragmentActivity: FragmentActivity,
    seriesMenu: Menu?,
    episodeMenu: Menu?,
    fragment: Fragment?,
    sectionIdentifier: Int,
    mazIdIdentifier: String,
    plcInterstitialController: PLCInterstitialController? = null
) {

    // Each item holds a label, an icon and a code, paired here as 0 for Watch Now, 1 for the
    // trailer and 7 for Dismiss.
    val list: ArrayList<DownloadActionItemModel> = ArrayList()
    if (episodeMenu != null) {
        list.add(
            DownloadActionItemModel(
                fragmentActivity.getString(R.string.kWatchNow),
                AppCompatResources.getDrawable(
                    fragmentActivity, R.drawable.watch_play
                ),
                0
            )
        )
    }

    if (AppUtils.isInternetAvailableOnDevice() && seriesMenu?.trailer != null)
        list.add(
            DownloadActionItemModel(
                fragmentActivity.getString(R.string.watch) + " " + fragmentActivity.getString(R.string.trailer),
                AppCompatResources.getDrawable(
                    fragmentActivity, R.drawable.ic_watch_trailer
                ),
                1
            )
        )
    list.add(
        DownloadActionItemModel(
            fragmentActivity.getString(R.string.kDismiss),
            AppCompatResources.getDrawable(
                fragmentActivity, R.drawable.tvod_download_dismiss
            ),
            7
        )
    )

    // The sheet gets the list in the order it was built above, together with the series menu, the
    // episode, the fragment, the identifiers and the controller.
    val downloadActionsBottomSheet = DownloadActionsBottomSheet(
        seriesMenu,
        true,
        list,
        episodeMenu,
        fragment,
        sectionIdentifier,
        mazIdIdentifier,
        2,
        plcInterstitialController
    )
    // The class name is used as the fragment tag.
    downloadActionsBottomSheet.show(
        fragmentActivity.supportFragmentManager, DownloadActionsBottomSheet::class.java.name
    )
}

/**
 * Lets Kotlin callers write activity.openBottomSheetForSeriesCompletedItem(...). The separate JVM
 * name avoids a signature clash with the top-level function, which takes the activity as its first
 * parameter.
 */
@JvmName("openBottomSheetForSeriesCompletedItemExt")
fun FragmentActivity.openBottomSheetForSeriesCompletedItem(
    seriesMenu: Menu?, episodeMenu: Menu?, fragment: Fragment?, sectionIdentifier: Int,
    mazIdIdentifier: String, plcInterstitialController: PLCInterstitialController? = null
) = openBottomSheetForSeriesCompletedItem(this, seriesMenu, episodeMenu, fragment, sectionIdentifier, mazIdIdentifier, plcInterstitialController)
