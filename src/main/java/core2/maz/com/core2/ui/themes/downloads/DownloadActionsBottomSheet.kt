/*
 * Shows a bottom sheet for one downloaded or downloadable item: its title and subtitle, and a list
 * of actions rendered by DownloadActionsAdapter. Tapping an action runs a branch chosen by the
 * model's action code. Playback, trailer, delete, TVOD download start or pause, purchase through
 * InterstitialActivity, and cancel each end with the sheet dismissed or handed to a
 * cellular-warning screen. The colors follow the cached download config's dark theme only when the
 * sheet is shown from the download section. Playback and trailers can first route through a
 * cellular warning, and the listener for that warning receives this sheet.
 */
package core2.maz.com.core2.ui.themes.downloads

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.DownloadFeedManager
import core2.maz.com.core2.data.api.responsemodel.Download
import core2.maz.com.core2.data.api.responsemodel.DownloadActionItemModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.offline.DownloadVideo
import core2.maz.com.core2.features.parentallock.PLCInterstitialController
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.ui.activities.ValsaFenActivity
import core2.maz.com.core2.ui.activities.VideoActivity
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.UiUtil
import core2.maz.com.core2.utills.getCellularPlaybackWarningTitleAndMessage
import core2.maz.com.core2.utills.isConnectedToCellular
import core2.maz.com.core2.utills.isValsaFenEnabled
import core2.maz.com.core2.utills.startTVODVideoDownloading
import java.io.Serializable

/**
 * When type is 2, playback acts on episodeMenu instead of menu. Trailer, delete, download and
 * purchase actions always use menu. isDownloadSection gates the dark theme, and
 * plcInterstitialController receives play requests.
 */
class DownloadActionsBottomSheet(
    private val menu: Menu?,
    private val isDownloadSection: Boolean = true,
    private val itemActionModels: ArrayList<DownloadActionItemModel>?,
    private val episodeMenu: Menu? = null,
    private val fragment: Fragment? = null,
    private val sectionIdentifier: Int = 0,
    private val mazIdIdentifier: String = "",
    private val type: Int = 1,
    private val plcInterstitialController: PLCInterstitialController? = null
): BottomSheetDialogFragment() {
    private var downloadActionsAdapter: DownloadActionsAdapter? = null
    /**
     * Filled from CachingManager in onViewCreated; it stays null until the view is created.
     */
    private var downloadHash: Download? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.download_actions_bottom_sheet, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Forcing the expanded state and skipping the collapsed one opens the sheet at full
        // height, and dragging it down dismisses it in one step.
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetDialog.behavior.skipCollapsed = true
        return bottomSheetDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val primaryTypeface = FontManger.getTypeface(FontManger.getPrimaryFontName(requireContext()))
        val secondaryTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(requireContext()))

        val clDownloadOptions = view.findViewById<ConstraintLayout>(R.id.downloadOptionsBottomSheet)
        val tvFileName = view.findViewById<TextView>(R.id.tvFileName)
        val tvFileDetails = view.findViewById<TextView>(R.id.tvFileDetails)
        val rvDownloadActions = view.findViewById<RecyclerView>(R.id.rvDownloadActions)

        val hash = CachingManager.getDownload()
        downloadHash = hash
        // Both conditions are needed: a cached config with isDarkTheme true gives a light sheet
        // when isDownloadSection is false, and a missing config gives a light sheet too.
        val isDarkTheme = hash?.isDarkTheme == true && isDownloadSection

        clDownloadOptions?.setBackgroundColor(if (isDarkTheme) Color.BLACK else Color.WHITE)
        tvFileName?.setTextColor(if (isDarkTheme) Color.WHITE else Color.BLACK)
        tvFileDetails?.setTextColor(if(isDarkTheme) Color.WHITE else Color.BLACK)

        tvFileName?.text = menu?.title
        tvFileDetails?.text = menu?.subtitle

        // The callback switches on the action code of the tapped model. A code not handled below,
        // or a null list or model, does nothing and leaves the sheet open.
        downloadActionsAdapter = DownloadActionsAdapter(itemActionModels, primaryTypeface, isDarkTheme) { position ->
            when(itemActionModels?.get(position)?.action) {
                // watch now
                0 -> {
                    val menuToDownload = if (type == 2) episodeMenu else menu
                    // The warning shows only if the app feed defines a cellular playback warning,
                    // the device is on cellular, and the download state map holds an entry for
                    // this content id whose value is not 1004. Otherwise playback starts directly.
                    if (CachingManager.getAppFeed().extras?.cellularPlaybackWarning != null
                        && isConnectedToCellular(requireContext())
                        && AppFeedManager.downloadStateMap != null
                        && AppFeedManager.downloadStateMap.containsKey(menuToDownload?.cid)
                        && AppFeedManager.downloadStateMap[menuToDownload?.cid] != 1004) {
                        val cellularWarningMessages = getCellularPlaybackWarningTitleAndMessage()
                        // The sheet is not dismissed here, so the listener built around it can
                        // still act on it after the user answers.
                        UiUtil.showPreCellularAlertActivity(
                            context as Activity?, cellularWarningMessages.first, cellularWarningMessages.second, menu, position,
                            WatchNowCellularClickListener(this)
                        )
                    }
                    else {
                        watchNowClickListener()
                    }
                }
                // remove download
                5, 6 -> {
                    // Codes 5 and 6 share this path. The file is located by identifier and content
                    // URL, with empty strings used when menu is null. The deletion is then logged
                    // to analytics and the sheet closes.
                    DownloadVideo(activity, menu?.identifier ?: "", menu?.contentUrl ?: "").deleteFile()
                    GoogleAnalyaticHandler.logEventToGA(
                        "Downloads", "Delete Download", menu?.title, menu?.contentUrl
                    )
                    dismiss()
                }
                // trailer
                1 -> {
                    if (CachingManager.getAppFeed().extras?.cellularPlaybackWarning != null) {
                        // Yields the warning texts only on cellular. Off cellular the value is
                        // null and the trailer plays at once, just as when no warning is
                        // configured.
                        val warningMessagesForTrailer = when(isConnectedToCellular(requireContext())) {
                            true -> getCellularPlaybackWarningTitleAndMessage()
                            else -> null
                        }
                        if (warningMessagesForTrailer != null) {
                            UiUtil.showPreCellularAlertActivity(this.activity, warningMessagesForTrailer.first, warningMessagesForTrailer.second, menu, position, TrailerCellularClickListener(this))
                        }
                        else { watchTrailerClickListener() }
                    }
                    else { watchTrailerClickListener() }
                }
                // start TVOD download
                4 -> {
                    // With no connection, only the no-internet alert is shown. The sheet is
                    // dismissed either way.
                    if (AppUtils.isInternetAvailableOnDevice()) {
                        // A download URL already stored for this content id is reused for the
                        // download. Without one, the general TVOD start path is used.
                        if (AppFeedManager.downloadURLMap?.containsKey(menu?.cid) == true) {
                            DownloadVideo(activity, menu?.identifier ?: "", AppFeedManager.downloadURLMap?.get(menu?.cid) ?: "").startTvodDownload()
                        }
                        else {
                            this.activity?.startTVODVideoDownloading(menu)
                        }
                    }
                    else {
                        UiUtil.showAlertDialog(this.activity, getActivity()?.getString(R.string.no_internet_msg), false, "")
                    }
                    dismiss()
                }
                // pause TVOD download
                3 -> {
                    DownloadVideo(activity, menu?.identifier ?: "", menu?.contentUrl ?: "").pauseTvodDownload()
                    dismiss()
                }
                // buy and watch
                2 -> {
                    val intent = Intent(activity, InterstitialActivity::class.java)
                    intent.putExtra("menu", menu as Serializable?)
                    // The interstitial receives the item, its index in the downloads list, and a
                    // flag marking that it was opened from downloads.
                    intent.putExtra("position", DownloadFeedManager.getIndexOfMenuInDownloads(menu))
                    intent.putExtra("is_coming_from_downloads", true)
                    startActivity(intent)
                    dismiss()
                }
                // cancel
                7 -> {
                    dismiss()
                }

            }

        }

        // Actions are stacked top to bottom in model order, which matches the positions the click
        // callback receives.
        rvDownloadActions?.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rvDownloadActions?.adapter = downloadActionsAdapter
    }

    /**
     * Marks the chosen menu as clicked in the download section before the parental-lock controller
     * gets the play request. If no controller was given, only the marking and dismissal happen.
     */
    internal fun watchNowClickListener() {
        val menu = if (type == 2) episodeMenu else menu
        DownloadFeedManager.setClickedMenuDownloadSection(menu)
        plcInterstitialController?.onPlayButtonClick(menu)
        dismiss()
    }

    internal fun watchTrailerClickListener() {
        // The player activity depends on isValsaFenEnabled. It always receives menu, even when
        // type is 2, and is opened at position 0 with trailer and extra flags set.
        val intent = Intent(context, if (isValsaFenEnabled()) ValsaFenActivity::class.java else VideoActivity::class.java)
        intent.putExtra("menu", menu as Serializable?)
        intent.putExtra("is_trailer", true) // is trailer flag
        intent.putExtra("isComingFromExtra", true)
        intent.putExtra("position", 0)
        startActivity(intent)
        dismiss()
    }
}
