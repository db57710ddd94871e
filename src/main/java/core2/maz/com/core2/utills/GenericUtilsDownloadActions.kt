/*
 * Builds the action lists for the download bottom sheet, one list per download state, and runs the
 * flow that starts a TVOD video download. A download request first goes through
 * showDownloadTOSPopup, which checks storage and may show a terms dialog. It then goes to
 * startTVODVideoDownloading, which applies the concurrent-download limit and the parental-lock
 * rule and asks TvodApiManager for a URL. On success it records the URL, starts DownloadVideo and
 * posts the item with its season and series cids. The AppFeedManager state and progress maps are
 * shared by these functions and decide which actions, icon and label an item gets. Because the
 * file joins the GenericUtilsKt multifile class, Java sees every function here as a static method
 * of that class.
 */
@file:JvmName("GenericUtilsKt")
@file:JvmMultifileClass

package core2.maz.com.core2.utills

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentActivity
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.Download
import core2.maz.com.core2.data.api.responsemodel.DownloadActionItemModel
import core2.maz.com.core2.data.api.responsemodel.GetDownloadUrlModel
import core2.maz.com.core2.data.api.responsemodel.PostDownloadItem
import core2.maz.com.core2.data.api.responsemodel.PostDownloadModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.offline.DownloadVideo
import core2.maz.com.core2.features.offline.StorageUtils
import core2.maz.com.core2.features.parentallock.PLCInterstitialController
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.themes.downloads.DownloadActionsBottomSheet
import java.util.regex.Pattern

/**
 * Builds the sheet for an item that is currently downloading, with pause, cancel and dismiss,
 * added in that order to the list the sheet receives. Each call creates a new sheet instance.
 */
fun openBottomSheetForResumedItem(fragmentActivity: FragmentActivity, menu: Menu?) {
    // Action ids here: 3 pause, 6 cancel, 7 dismiss; the bottom sheet acts on these numbers, so
    // they must stay in sync with it.
    var downLoadActionItemModelList = ArrayList<DownloadActionItemModel>()

        // The label joins two string resources with a single space between them, so its word order
        // comes from the two resources rather than one translated phrase.
        val pauseDownload = DownloadActionItemModel(
            fragmentActivity.getString(R.string.kPause) + " " + fragmentActivity.getString(
                R.string.kDownload
            ),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_pause),
            3
        )
        downLoadActionItemModelList.add(pauseDownload)

    val cancelDownload = DownloadActionItemModel(
        fragmentActivity.getString(R.string.cancel_download),
        AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_delete),
        6
    )
    downLoadActionItemModelList.add(cancelDownload)

        val dismiss = DownloadActionItemModel(
            fragmentActivity.getString(R.string.kDismiss),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_dismiss),
            7
        )
        downLoadActionItemModelList.add(dismiss)


    // This sheet is always opened as the download section variant, unlike the paused and
    // downloaded theme sheets.
    val downloadActionBottomSheet = DownloadActionsBottomSheet(menu, true, downLoadActionItemModelList)
    // All four sheet builders in this file show under the same tag, the sheet's class name, so the
    // fragment manager can find any of them with one lookup.
    downloadActionBottomSheet.show(fragmentActivity.supportFragmentManager, DownloadActionsBottomSheet::class.java.name)
}

/**
 * Same actions as the resumed sheet, except resume replaces pause. Here the caller chooses whether
 * the sheet acts as the download section variant.
 */
fun openBottomSheetForPausedItem(fragmentActivity: FragmentActivity, menu: Menu?, isDownloadSection: Boolean) {
    var downLoadActionItemModelList = ArrayList<DownloadActionItemModel>()

    // Ids 4 resume, 6 cancel and 7 dismiss are matched by DownloadActionsBottomSheet.
    val resumeDownload = DownloadActionItemModel(
        fragmentActivity.getString(R.string.resume_download),
        AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_resume_2),
        4
    )
    downLoadActionItemModelList.add(resumeDownload)

    val cancelDownload = DownloadActionItemModel(
        fragmentActivity.getString(R.string.cancel_download),
        AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_delete),
        6
    )
    downLoadActionItemModelList.add(cancelDownload)

    val dismiss = DownloadActionItemModel(
        fragmentActivity.getString(R.string.kDismiss),
        AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_dismiss),
        7
    )
    downLoadActionItemModelList.add(dismiss)

    val downloadActionBottomSheet = DownloadActionsBottomSheet(menu, isDownloadSection, downLoadActionItemModelList)
    downloadActionBottomSheet.show(fragmentActivity.supportFragmentManager, DownloadActionsBottomSheet::class.java.name)
}

/**
 * For a finished download outside the download section, only remove and dismiss are offered, with
 * no watch or details action.
 */
fun openBottomSheetForDownloadedItemTheme(fragmentActivity: FragmentActivity, menu: Menu?, isDownloadSection: Boolean) {
    var downLoadActionItemModelList = ArrayList<DownloadActionItemModel>()

    // Id 5 removes a finished download; 7 dismisses.
    val removeDownload = DownloadActionItemModel(
        fragmentActivity.getString(R.string.remove_download),
        AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_delete),
        5
    )
    downLoadActionItemModelList.add(removeDownload)
    val dismiss = DownloadActionItemModel(
        fragmentActivity.getString(R.string.kDismiss),
        AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_dismiss),
        7
    )
    downLoadActionItemModelList.add(dismiss)

    val downloadActionBottomSheet =
        DownloadActionsBottomSheet(menu, isDownloadSection, downLoadActionItemModelList)
    downloadActionBottomSheet.show(
        fragmentActivity.supportFragmentManager,
        DownloadActionsBottomSheet::class.java.name
    )
}

/**
 * Builds the sheet for a downloaded item inside the download section. The optional parental-lock
 * controller is passed straight through to the sheet, so the sheet gets null when the caller omits
 * it.
 */
fun openBottomSheetForDownloadedItemSection(
    fragmentActivity: FragmentActivity,
    menu: Menu?,
    plcInterstitialController: PLCInterstitialController? = null,
) {
    var downLoadActionItemModelList = ArrayList<DownloadActionItemModel>()

    val isInternetAvailable = AppUtils.isInternetAvailableOnDevice()
    // Offline, only a completed download (state 1004) can be watched
    if (isInternetAvailable || AppFeedManager.downloadStateMap[menu?.cid] == 1004) {
        val watchNow = DownloadActionItemModel(
            fragmentActivity.getString(R.string.kWatchNow),
            AppCompatResources.getDrawable(fragmentActivity, R.drawable.watch_play),
            0
        )
        downLoadActionItemModelList.add(watchNow)
    }
    // Trailers are streamed, so the trailer action appears only with a connection and when the
    // item has one.
    if (AppUtils.isInternetAvailableOnDevice()) {
        if (menu?.trailer != null) {
            val watchTrailer = DownloadActionItemModel(
                fragmentActivity.getString(R.string.watch) + " " + fragmentActivity.getString(R.string.trailer),
                AppCompatResources.getDrawable(fragmentActivity, R.drawable.ic_watch_trailer),
                1
            )
            downLoadActionItemModelList.add(watchTrailer)
        }
    }

    // Ids: 0 watch now, 1 trailer, 2 view details, 5 remove, 7 dismiss.
    val viewDetail = DownloadActionItemModel(
        fragmentActivity.getString(R.string.kViewDetails),
        AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_info_up),
        2
    )
    // Details, remove and dismiss are added unconditionally, so the sheet never has fewer than
    // three actions. An offline item that is not complete gets exactly those three.
    downLoadActionItemModelList.add(viewDetail)
    val removeDownload = DownloadActionItemModel(
        fragmentActivity.getString(R.string.remove_download),
        AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_delete),
        5
    )
    downLoadActionItemModelList.add(removeDownload)

    val dismiss = DownloadActionItemModel(
        fragmentActivity.getString(R.string.kDismiss),
        AppCompatResources.getDrawable(fragmentActivity, R.drawable.tvod_download_dismiss),
        7
    )
    downLoadActionItemModelList.add(dismiss)

    val downloadActionBottomSheet =
        DownloadActionsBottomSheet(menu, true, downLoadActionItemModelList, plcInterstitialController = plcInterstitialController)
    downloadActionBottomSheet.show(
        fragmentActivity.supportFragmentManager,
        DownloadActionsBottomSheet::class.java.name
    )
}

/**
 * Entry point for a download request. It checks storage, may show a terms dialog, and then calls
 * startTVODVideoDownloading; that call happens at most once per invocation.
 */
fun showDownloadTOSPopup(fragmentActivity: FragmentActivity, menu: Menu?) {
    // Without enough storage the dialog is skipped and the full-storage handler runs instead.
    if (StorageUtils.checkIfStorageIsAvailableTvod()) {
        val downloadInfo: Download? = CachingManager.getAppFeed().download
        var message: String? = null
        // The TextView is created before the feed is checked, but it is only used when the terms
        // dialog is actually shown.
        val tv = TextView(fragmentActivity)
        // When the feed has no download block, nothing happens at all: no dialog and no download.
        if (downloadInfo != null) {
            // Only an explicit tosActive of true shows the terms; null or false starts the
            // download directly. The disabled preference is set only by agreeing in a dialog whose
            // tosPopup is false.
            if (downloadInfo.tosActive == true && !PersistentManager.getIsDownloadsTOSPopupDisabled()) {
                // This condition holds whenever tosPopup is non-null; a null tosPopup skips the
                // dialog and starts the download directly.
                if (downloadInfo?.tosPopup == true || downloadInfo?.tosPopup == false) {
                    // A missing description becomes an empty string, which yields a dialog with
                    // only a title and buttons.
                    message = downloadInfo.tosDescription ?: ""
                    // Turns every {{text}} placeholder into a link to the terms URL
                    val pattern = Pattern.compile("\\{\\{(.*?)\\}\\}")
                    // The lazy .*? keeps placeholders separate. For example, "Read {{terms}} and
                    // {{privacy}}" gives two matches with group(1) "terms" and "privacy". The
                    // result is "Read <a href='URL'> terms </a> and <a href='URL'> privacy </a>",
                    // with every link pointing at the same tosUrl.
                    var matcher = if (message != null) pattern.matcher(message) else null
                    // Each pass rewrites message, so the matcher keeps scanning the original text;
                    // replace() swaps every copy of the same placeholder at once, and a later
                    // match of an already replaced copy finds nothing left to replace.
                    while (matcher != null && matcher.find()) {
                        // group(0) is the whole placeholder including braces, and that is what is
                        // replaced. The anchor text is group(1), wrapped in one space on each
                        // side.
                        message = matcher.group(0)?.let {
                            message?.replace(
                                it,
                                "<a href='${downloadInfo.tosUrl}'> ${matcher.group(1)} </a>"
                            )
                        }
                    }
                    // API 24 and later take the mode flag. Older releases use the single-argument
                    // form, which behaves like legacy mode.
                    var html: Spanned?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        html = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        html = Html.fromHtml(message)
                    }

                    tv.textSize = 14f
                    // apply padding
                    tv.setPadding(24, 20, 24, 0)
                    tv.gravity = Gravity.CENTER
                    tv.text = html
                    // Without LinkMovementMethod the terms links would render but not respond to
                    // taps.
                    tv.movementMethod = LinkMovementMethod.getInstance()

                    // The dialog cannot be dismissed by back press or an outside tap, so the user
                    // must agree or cancel. Only Agree continues to the download.
                    val alert = getAlertDialogBuilder(fragmentActivity)
                        .setTitle(downloadInfo.tosTitle)
                        .setCancelable(false)
                        .setPositiveButton(fragmentActivity.getString(R.string.kAgree)) { dialog, _ ->
                            if (downloadInfo?.tosPopup == false) {
                                PersistentManager.setIsDownloadsTOSPopupDisabled(true)
                            }
                            // The download starts before the dialog is dismissed. Cancel only
                            // closes the dialog and starts nothing.
                            startTVODVideoDownloading(fragmentActivity, menu)
                            dialog?.dismiss()
                        }.setNegativeButton(fragmentActivity.getString(R.string.kCancel)) { dialog, _ ->
                            dialog?.dismiss()
                        }
                        .setView(tv)
                        .create()
                    alert.show()
                    // Buttons exist only after show(), so the colours must be set after that call
                    // or getButton returns null.
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLUE)
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED)
                } else {
                    startTVODVideoDownloading(fragmentActivity, menu)
                }
            } else {
                startTVODVideoDownloading(fragmentActivity, menu)
            }
        }
    } else {
        StorageUtils.handleFullStorage(fragmentActivity)
    }
}

/**
 * Starts a TVOD download for one item after the local checks pass. A null menu does nothing. Every
 * failed check shows a dialog and returns before any network call.
 */
fun startTVODVideoDownloading(fragmentActivity: FragmentActivity, menu: Menu?) {
    if (menu != null) {
        // At most five downloads are tracked in progressMap; once that is reached, only items that
        // already have a download state may continue, so resuming or retrying a known item is
        // never blocked by the limit.
        if (AppFeedManager.progressMap.size >= 5) {
            // Example: with five entries in progressMap, a new cid that is absent from
            // downloadStateMap gets the count alert. A paused cid already in that map passes.
            if (!AppFeedManager.downloadStateMap.containsKey(menu.cid)) {
                UiUtil.showAlertDialogWithListener(
                    fragmentActivity,
                    fragmentActivity.getString(R.string.txt_download_count),
                    fragmentActivity.getString(R.string.kOk),
                    null
                )
                return;
            }
        }
        val appFeed = CachingManager.getAppFeed()
        // When the feed has no parental control model, mature items download with no lock check.
        if (appFeed?.parentalControlModel != null && isVideoMature(menu)) {
            // The outer check already requires a mature video, so here only a missing download
            // lock code stops the download.
            if (!isVideoMature(menu) || AppUtils.isEmpty(PersistentManager.getParentalLockCodeDownload())) {
                UiUtil.showAlertDialogWithListener(
                    fragmentActivity,
                    null,
                    fragmentActivity.getString(R.string.parental_not_set_download),
                    fragmentActivity.getString(R.string.kDismiss),
                    null
                )
                return
            }
        }
        // The request carries the item's cid, plus the locale id and app language, both read from
        // the persisted signature info, and the platform.
        val downloadModel =
            GetDownloadUrlModel(
                menu.cid,
                PersistentManager.getSignatureInfo().locale_id,
                getAppLanguage(PersistentManager.getSignatureInfo()),
                getPlatform()
            )
        // The remaining steps run only inside onSuccess: URL validation, storing the URL, starting
        // the file download and posting the download record.
        TvodApiManager.getDownloadUrlCall(downloadModel, object : OnTvodApiSuccessListener {
            override fun onSuccess(
                licenseUrl: String?,
                url: String?,
                token: String?,
                error: String?,
                videoId: String?,
                episodeNumber: String?
            ) {
                // Only URLs containing "mp4" (any case) are accepted; streaming manifests or an
                // empty URL show the not-available dialog instead.
                if (AppUtils.isEmpty(url) || url?.contains(
                        "mp4",
                        true
                    ) == false
                ) {
                    UiUtil.showAlertDialogWithListener(
                        fragmentActivity,
                        fragmentActivity.getString(R.string.kNotAvailableForDownloadTitle),
                        fragmentActivity.getString(R.string.kNotAvailableForDownloadBody),
                        fragmentActivity.getString(R.string.kOk),
                        null
                    )
                    return
                }

                // The URL map is persisted right after the in-memory update so a restart still
                // knows where each cid downloads from.
                AppFeedManager.downloadURLMap.put(menu.cid, url)

                PersistentManager.setDownloadURLsMap(AppFeedManager.downloadURLMap)

                // An identifier of null is passed as an empty string to DownloadVideo.
                DownloadVideo(fragmentActivity, menu?.identifier ?: "", url).startTvodDownload()
                // Logged only after the download has been started, with the item's title and
                // content URL as the event details.
                GoogleAnalyaticHandler.logEventToGA("Downloads", "Download", menu?.title, menu?.contentUrl)

                // The parent is looked up by identifier so that an episode can report its season
                // and series cids in the post body.
                val parent = AppFeedManager.getParent(menu.identifier)
                var downloadPostItem: PostDownloadItem? = null
                // Items with no parent are posted with only their own cid.
                if (parent == null) {
                    downloadPostItem = PostDownloadItem(menu.cid, null, null)

                } else if ("season".equals(parent.catalog, true) ||
                    "LimitedSeries".equals(parent.catalog, true)
                ) {
                    // Looks one level further up, from the season to its series, through the same
                    // identifier lookup.
                    var series = AppFeedManager.getParent(parent.identifier)
                    // The && binds tighter than ||, so a grandparent with catalog "LimitedSeries"
                    // also qualifies, and series?.cid may still be read when the first clause
                    // fails.
                    if (series != null && "series".equals(
                            series.catalog,
                            true
                        ) || "LimitedSeries".equals(series?.catalog, true)
                    ) {
                        // Example: an episode in season S whose parent has catalog "series" posts
                        // PostDownloadItem(menu.cid, S.cid, seriesCid).
                        downloadPostItem =
                            PostDownloadItem(menu.cid, parent.cid, series?.cid)
                    } else {
                        downloadPostItem = PostDownloadItem(menu.cid, null, null)
                    }
                } else {
                    downloadPostItem = PostDownloadItem(menu.cid, null, null)
                }

                // The post body always holds exactly one item, the download just started.
                val downloadList = mutableListOf<PostDownloadItem>()
                downloadList.add(downloadPostItem)

                val downloadPostModel =
                    PostDownloadModel(downloadList, PersistentManager.getSignatureInfo().locale_id, getAppLanguage(PersistentManager.getSignatureInfo()))

                // Posts the download record. The result is handled by TvodPostDownloadCallback,
                // which receives this menu and activity.
                TvodApiManager.postDownloadCall(downloadPostModel, TvodPostDownloadCallback(menu, fragmentActivity))
            }

            override fun onError(max: Int) {

            }
        })


    }
}


/**
 * True when the cached feed has a non-empty sections list and a download block, and at least one
 * section's layout is exactly "download". The comparison is case-sensitive, so "Download" does not
 * match.
 */
fun isDownloadSectionAvailable(): Boolean {
    val appFeed = CachingManager.getAppFeed()
    // index stays -1 unless the feed has sections and a download block, so either missing makes
    // this return false.
    var index: Int? = -1
    if (appFeed != null && !AppUtils.isEmpty(appFeed.sections)) {
        if (appFeed.download != null) {
            val sectionList = appFeed.sections
            // The download section is found by its layout value "download"; indexOfFirst yields -1
            // when none matches.
            index = sectionList?.indexOfFirst {
                it.layout.equals("download")
            }
        }
    }
    // index is nullable because the sections list is nullable, so both null and -1 yield false.
    return (index != null && index > -1)
}

fun isAdSupportedAllowedToDownload(): Boolean {
    val appFeed = CachingManager.getAppFeed()

    // A missing adSupport flag counts as not allowed.
    if (appFeed != null && appFeed.download != null && appFeed.download.adSupport != null) {
        // Reached only when adSupport is non-null, so this returns exactly its Boolean value.
        return appFeed.download.adSupport == true
    }
    return false
}

/**
 * Decides whether an item may be downloaded, combining app type, feed settings, ad rules, access
 * rights and item fields. A null menu is always false.
 */
fun isDownloadEnabledForTVOD(menu: Menu?): Boolean {
    if (menu == null) return false;
    val parent = AppFeedManager.getParent(menu?.identifier)
    // Downloading needs a TVOD app and a download section, and either the feed allows ad-supported
    // items or the parent shows no video ads; a null parent counts as ad-free.
    var isDownload = AppConstants.isTvodApp() && (isDownloadSectionAvailable()
            && (isAdSupportedAllowedToDownload() || (parent == null || parent.isShowVideoAd == false)))
    if (isDownload) {
        // A paid item must be purchased; free or purchased items still need allowDownload and type
        // "vid".
        if (!isItemFreeToWatch(menu) &&
            !isTvodItemPurchased(menu.menuAccess.menuAccessBundleModel)
        ) {
            isDownload = false
        } else {
            isDownload =
                menu.allowDownload && menu.type == "vid"
        }
    }
    return isDownload
}

// Download states: 1002 downloading, 1003 paused, 1004 completed
fun getDownloadIconTVOD(context: Context?, menu: Menu?): Drawable? {
    var downloadIcon: Drawable? = null
    // Items with no state, or a state other than 1002 to 1004, show the plain download icon.
    if (AppFeedManager.downloadStateMap.containsKey(menu?.cid)) {
        downloadIcon = when (AppFeedManager.downloadStateMap[menu?.cid]) {

            1002 -> AppCompatResources.getDrawable(
                context!!,
                R.drawable.tvod_download_pause
            )

            1003 -> AppCompatResources.getDrawable(
                context!!,
                R.drawable.tvod_download_resume_1
            )

            1004 -> AppCompatResources.getDrawable(
                context!!,
                R.drawable.tvod_download_complete
            )

            else -> AppCompatResources.getDrawable(
                context!!,
                R.drawable.download
            )
        }
    } else {
        downloadIcon = AppCompatResources.getDrawable(
            context!!,
            R.drawable.download
        )
    }
    return downloadIcon
}

/**
 * Maps the same download states as the icon function to a label, so the icon and label for an item
 * always come from the same state entry.
 */
fun getDownloadTextTVOD(context: Context?, menu: Menu?): String? {
    var downloadText: String? = null
    // A null context makes every branch return null rather than text.
    if (AppFeedManager.downloadStateMap.containsKey(menu?.cid)) {
        downloadText = when (AppFeedManager.downloadStateMap[menu?.cid]) {

            1002 -> {
                context?.getString(R.string.kDownloading)
            }

            1003 -> {
                context?.getString(R.string.kPaused)
            }

            1004 -> {
                context?.getString(R.string.kComplete)
            }

            else -> {
                context?.getString(R.string.kDownload)
            }
        }
    } else {
        downloadText = context?.getString(R.string.kDownload)
    }
    return downloadText
}

// Extension forms of the functions above, called so from Kotlin.
@JvmName("openBottomSheetForPausedItemExt")
fun FragmentActivity.openBottomSheetForPausedItem(menu: Menu?, isDownloadSection: Boolean) =
    openBottomSheetForPausedItem(this, menu, isDownloadSection)

/**
 * The extension compiles to a static method whose first parameter is the receiver, which matches
 * the plain function's signature. The separate JVM name avoids that clash. The same holds for the
 * other wrappers.
 */
@JvmName("openBottomSheetForDownloadedItemThemeExt")
fun FragmentActivity.openBottomSheetForDownloadedItemTheme(menu: Menu?, isDownloadSection: Boolean) =
    openBottomSheetForDownloadedItemTheme(this, menu, isDownloadSection)

@JvmName("openBottomSheetForDownloadedItemSectionExt")
fun FragmentActivity.openBottomSheetForDownloadedItemSection(menu: Menu?, plcInterstitialController: PLCInterstitialController? = null) =
    openBottomSheetForDownloadedItemSection(this, menu, plcInterstitialController)

/**
 * Java callers use startTVODVideoDownloadingExt; Kotlin callers can write
 * activity.startTVODVideoDownloading(menu).
 */
@JvmName("startTVODVideoDownloadingExt")
fun FragmentActivity.startTVODVideoDownloading(menu: Menu?) = startTVODVideoDownloading(this, menu)
