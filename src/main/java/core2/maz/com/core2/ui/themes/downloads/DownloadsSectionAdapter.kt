/*
 * Binds a list of downloaded menu items, either single videos or whole series, into RecyclerView
 * rows. Each row shows a title, a duration or season count, the stored size, download progress,
 * and a locked, expired, expiring or region-blocked label. getItemViewType chooses the series path
 * from the item's catalog. onBindViewHolder then reads shared download state from
 * AppFeedManager.downloadStateMap and progressMap, per-item details from PersistentManager, and
 * file sizes from the .Videos folder on external storage. Click listeners are attached during each
 * bind and capture the flags computed in that bind, so a row only reflects later state changes
 * once it is rebound.
 */
package core2.maz.com.core2.ui.themes.downloads

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torritra.customLayouts.image.MazImageView
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.DownloadFeedManager
import core2.maz.com.core2.data.api.responsemodel.DownloadingDetailsModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.offline.DownloadVideo
import core2.maz.com.core2.features.parentallock.PLCInterstitialController
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.fragments.BaseFragment
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.FileSizeConvertor
import core2.maz.com.core2.utills.ImageCoverHandler
import core2.maz.com.core2.utills.Mode
import core2.maz.com.core2.utills.getExpiresOnDate
import core2.maz.com.core2.utills.getDownloadIconTVOD
import core2.maz.com.core2.utills.isDownloadedFileExpired
import core2.maz.com.core2.utills.isItemFreeToWatch
import core2.maz.com.core2.utills.isShowPlayIcon
import core2.maz.com.core2.utills.isTvodItemPurchased
import core2.maz.com.core2.utills.openBottomSheetForDownloadedItemSection
import core2.maz.com.core2.utills.openBottomSheetForDownloadedItemTheme
import core2.maz.com.core2.utills.openBottomSheetForPausedItem
import core2.maz.com.core2.utills.openBottomSheetForSeriesCompletedItem
import core2.maz.com.core2.utills.presentExpiredOrNotAvailableRegionPopUp
import core2.maz.com.core2.utills.setColorFilterForImageView
import java.io.File
import java.io.Serializable

/**
 * The adapter keeps the list it was given, and removeAt changes that same list. sectionIdentifier
 * and mazIdIdentifier are only passed on to series navigation and to the series bottom sheet.
 * plcInterstitialController may be null; in that case the play call on row tap is skipped, and
 * null is handed to the bottom sheets.
 */
class DownloadsSectionAdapter(
    private val fragmentActivity: FragmentActivity?,
    private var menus: ArrayList<Menu>?,
    private var fragment: Fragment,
    private var sectionIdentifier: Int,
    private var mazIdIdentifier: String,
    private var plcInterstitialController: PLCInterstitialController? = null,
) : RecyclerView.Adapter<DownloadsSectionAdapter.DownloadedContentViewHolder>() {

    /**
     * Both branches inflate the same layout and build a DownloadedVideoViewHolder, so every holder
     * this adapter creates has that type. The unchecked cast in onBindViewHolder depends on this.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadedContentViewHolder {
        return if (viewType == VIEW_TYPE_ITEM_VIDEO) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_download_video_item, parent, false)
            DownloadedVideoViewHolder(itemView)
        } else {
            // Handle other content types if needed
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_download_video_item, parent, false)
            DownloadedVideoViewHolder(itemView)
        }
    }

    /**
     * First computes the per-row flags: series or not, locked, expired, and total size. It then
     * applies visibility in a fixed order where later blocks overwrite earlier ones: progress,
     * then lock, then completed, expired or expiring, then region. The click lambdas capture
     * menuAccessibility, isSeries and isExpired from this call.
     */
    override fun onBindViewHolder(holder: DownloadedContentViewHolder, position: Int) {
        val menu = menus?.get(position)
        holder as DownloadedVideoViewHolder
        var menuAccessibility = false
        val itemViewType = getItemViewType(position)
        var isSeries = false
        var totalFileSize: Long = 0
        var downloadingDetailsModel: DownloadingDetailsModel? = null
        // Set back to visible on every bind because the locked, expired and region branches below
        // hide it, and a recycled holder would otherwise keep it hidden.
        holder.ivDownloadStatus.visibility = View.VISIBLE
        holder.videoTitle.text = menu?.title

        when (itemViewType) {
            VIEW_TYPE_ITEM_VIDEO -> {
                isSeries = false
                // A video row whose file .Videos/<cid>.mp4 is missing from external storage is
                // hidden, not removed, so it still counts in getItemCount.
                if (!FileManager.checkIfFolderExistsOnExternalDirectory(".Videos" + File.separator + menu?.cid + ".mp4")) {
                    holder.mainConstraintLayout.visibility = View.GONE
                } else {
                    holder.mainConstraintLayout.visibility = View.VISIBLE
                }
                // menuAccessibility being true means the row is locked. Free items are not locked.
                // Any other item is locked unless its access bundle reports a TVOD purchase, and a
                // null link anywhere in that access chain counts as not purchased.
                menuAccessibility = if (menu?.isItemFreeToWatch() == true) {
                    false
                } else {
                    menu?.menuAccess?.menuAccessBundleModel?.isTvodItemPurchased() != true
                }
                downloadingDetailsModel = PersistentManager.getDownloadingDetailsModel(menu?.cid)
                // The stored fileSize from PersistentManager is preferred, then the length of the
                // file on disk, then 0. A stored model whose fileSize is 0 is used as it is and
                // does not fall back to the file length.
                totalFileSize = downloadingDetailsModel?.fileSize
                    ?: FileManager.getFileOnExternalDirectory(".Videos" + File.separator + menu?.cid + ".mp4")?.length()
                    ?: 0L
                holder.videoDuration.text = AppUtils.formatDuration(menu?.duration, fragmentActivity)

            }
            VIEW_TYPE_ITEM_SERIES -> {
                isSeries = true
                // Calculate total file size for the series
                val seasons = menu?.menus
                // A series row adds up the sizes of every episode across all seasons, each with
                // the same stored-size-then-disk fallback. Example: episodes with stored sizes of
                // 100 and 250 bytes, plus one with no model and no file, give 350.
                if (seasons != null) {
                    seasons.forEach { season ->
                        season.menus?.forEach { episode ->
                            val menuDownloadingDetailsModel = PersistentManager.getDownloadingDetailsModel(episode?.cid)
                            // Overwritten for each episode, so after the loop this holds the last
                            // episode's model, which may be null; the downloading status text
                            // below reads it.
                            downloadingDetailsModel = menuDownloadingDetailsModel
                            if (menuDownloadingDetailsModel != null) {
                                totalFileSize += menuDownloadingDetailsModel.fileSize
                            } else {
                                totalFileSize += FileManager.getFileOnExternalDirectory(".Videos" + File.separator + episode?.cid + ".mp4")?.length()
                                    ?: 0L
                            }
                        }
                    }

                    // The singular string is used only for exactly one season; zero or several
                    // seasons use the plural string.
                    if (seasons.size == 1) {
                        holder.videoDuration.text = seasons.size.toString() + " " + fragmentActivity?.getString(R.string.kSeason)
                    } else {
                        holder.videoDuration.text = seasons.size.toString() + " " + fragmentActivity?.getString(R.string.kSeasons)
                    }
                }
            }
        }

        holder.videoFileSize.text = FileSizeConvertor.getSize(totalFileSize)
        if (menuAccessibility) {
            holder.ivLock.visibility = View.VISIBLE
        } else {
            holder.ivLock.visibility = View.GONE
        }

        if (AppFeedManager.downloadStateMap.containsKey(menu?.cid)) {
            // 1004: download completed; any other state shows the download progress
            if (AppFeedManager.downloadStateMap[menu?.cid] != 1004) {
                holder.clFileStatus.visibility = View.GONE
                holder.videoFileStatus.visibility = View.VISIBLE
                holder.downloadingProgress.visibility = View.VISIBLE

                // Combines the stored progress and fileSize, each formatted by
                // FileSizeConvertor.getSize. When there is no model, both values are formatted
                // from 0.
                holder.videoFileStatus.text = fragmentActivity?.resources?.getString(R.string.kDownloading) + "... " + "(" + FileSizeConvertor.getSize(
                    downloadingDetailsModel?.progress ?: 0L
                ) + " of " + FileSizeConvertor.getSize(
                    downloadingDetailsModel?.fileSize ?: 0L
                ) + ")"
                // The bar value comes from AppFeedManager.progressMap, not from the byte counts in
                // the text, and defaults to 0 when the cid has no entry.
                holder.downloadingProgress.progress =
                    AppFeedManager.progressMap[menu?.cid] ?: 0
            } else {
                holder.videoFileStatus.visibility = View.GONE
                holder.downloadingProgress.visibility = View.GONE
            }
        } else {
            holder.videoFileStatus.visibility = View.GONE
            holder.downloadingProgress.visibility = View.GONE
        }

        // The lock block runs after the progress block. For a locked row it replaces the options
        // and status icons with the locked label. The unlocked branch hides clFileStatus, which
        // the completed and region blocks below may show again.
        if (menuAccessibility) {
            holder.ivDotOptions.visibility = View.GONE
            holder.ivDownloadStatus.visibility = View.GONE
            holder.clFileStatus.visibility = View.VISIBLE
            holder.tvFileStatus.text =
                fragmentActivity?.resources?.getString(R.string.kLocked)
        } else {
            holder.clFileStatus.visibility = View.GONE
            holder.ivDotOptions.visibility = View.VISIBLE
        }

        // isExpired can only become true for items whose stored state is 1004. An unlocked,
        // expired video ignores row taps, and its info icon opens the expired pop-up.
        var isExpired = false
        if (AppFeedManager.downloadStateMap.containsKey(menu?.cid)) {
            when (AppFeedManager.downloadStateMap[menu?.cid]) {
                1004 -> {
                    isExpired = if (menu?.let { isDownloadedFileExpired(it) } == true) {
                        holder.ivDotOptions.visibility = View.GONE
                        holder.ivDownloadStatus.visibility = View.GONE
                        holder.clFileStatus.visibility = View.VISIBLE
                        holder.tvFileStatus.text =
                            fragmentActivity?.resources?.getString(R.string.kExpired)
                        true
                    } else {
                        if (!menuAccessibility) {
                            holder.clFileStatus.visibility = View.GONE
                            holder.ivDotOptions.visibility = View.VISIBLE
                        }
                        // Show the expiry date when it is less than 30 days away
                        if (menu != null && menu.expires_at != 0L && ((menu.expires_at * 1000) - System.currentTimeMillis()) < 2592000000L) {
                            holder.clFileStatus.visibility = View.VISIBLE
                            holder.ivInfo.visibility = View.GONE
                            holder.tvFileStatus.setTextColor(Color.parseColor("#bbbbbb"))
                            holder.tvFileStatus.text =
                                fragmentActivity?.resources?.getString(R.string.kExpiresOn) + " " + getExpiresOnDate(
                                    menu.expires_at
                                )
                        }
                        false
                    }
                }

                else -> {}
            }
        }

        // 160 is the expected width of the item image
        if (menu != null && menu.previewImage is String) {
            ImageCoverHandler.loadImage(
                (menu.previewImage as String),
                ImageCoverHandler.getBestImageUrl(
                    menu.previewSizes,
                    160,
                    (menu.previewImage as String)
                ),
                holder.itemFeedImage
            )
        } else {
            ImageCoverHandler.loadImage(
                menu?.image,
                ImageCoverHandler.getBestImageUrl(
                    menu?.sizes,
                    160,
                    menu?.image
                ),
                holder.itemFeedImage
            )
        }

        holder.itemFeedImage.contentDescription = menu?.imageAltTag
        // Series rows put a right arrow in the status slot because tapping that icon opens the
        // series. Videos get an icon chosen by getDownloadIconTVOD for the item.
        if (isSeries) {
            holder.ivDownloadStatus.setImageDrawable(
                fragmentActivity?.let {
                    AppCompatResources.getDrawable(
                        it, R.drawable.ic_right_arrow
                    )
                })
        } else {
            holder.ivDownloadStatus.setImageDrawable(getDownloadIconTVOD(fragmentActivity, menu))
        }

        // The play overlay appears only on video rows, and only when isShowPlayIcon allows it.
        if (isShowPlayIcon() && !isSeries) {
            holder.ivPlay.visibility = View.VISIBLE
        } else {
            holder.ivPlay.visibility = View.GONE
        }
        // Runs last among the status blocks, so a region restriction overrides the locked, expired
        // and expiring labels. The non-null assertion here also lets the listeners below use menu
        // without safe calls.
        if (menu!!.isNotAvailableInYourRegion) {
            holder.ivDotOptions.visibility = View.GONE
            holder.ivDownloadStatus.visibility = View.GONE
            holder.ivInfo.visibility = View.VISIBLE
            holder.clFileStatus.visibility = View.VISIBLE
            holder.tvFileStatus.text = fragmentActivity?.resources?.getString(R.string.kNotAvailableInYourRegion)
            holder.tvFileStatus.setTextColor(Color.parseColor("#EB8B47"))
            holder.ivInfo.setColorFilterForImageView(Color.parseColor("#EB8B47"), Mode.SRC_ATOP)
        }
        // For a video row, an unlocked, unexpired, available item in state 1004 is stored in
        // DownloadFeedManager and then passed to the interstitial controller. Other states do
        // nothing. A locked video opens InterstitialActivity instead. A series row opens the
        // series screen unless it is region-restricted.
        holder.mainConstraintLayout.setOnClickListener {
            if (!isSeries) {
                if (!menuAccessibility) {
                    if (!isExpired) {
                        if (!menu.isNotAvailableInYourRegion) {
                            if (AppFeedManager.downloadStateMap.containsKey(menu.cid)) {
                                when (AppFeedManager.downloadStateMap[menu.cid]) {
                                    1004 -> {
                                        DownloadFeedManager.setClickedMenuDownloadSection(
                                            menu
                                        )
                                        plcInterstitialController?.onPlayButtonClick(menu)
                                    }

                                    else -> {}
                                }
                            }
                        }
                    }
                } else {
                    val intent =
                        Intent(
                            fragmentActivity, InterstitialActivity::class.java
                        )
                    // The menu, its index in the downloads list, and a flag marking that the
                    // launch came from downloads are passed as extras. The Serializable cast
                    // throws at tap time if Menu does not implement it.
                    intent.putExtra("menu", menu as Serializable)
                    intent.putExtra(
                        "position",
                        DownloadFeedManager.getIndexOfMenuInDownloads(menu)
                    )
                    intent.putExtra("is_coming_from_downloads", true)
                    fragmentActivity?.startActivity(intent)
                }
            } else {
                // Both series paths cast parentFragment to BaseFragment and the activity to
                // MainActivity, so this adapter needs that hosting.
                if (!menu.isNotAvailableInYourRegion) {
                    (fragment.parentFragment as BaseFragment).replaceFragment(
                        menu.title,
                        sectionIdentifier,
                        menu.menus,
                        "downloadSeries",
                        mazIdIdentifier,
                        sectionIdentifier,
                        menu,
                        (fragment.requireActivity() as MainActivity),
                        menu.identifier,
                        null
                    )
                }
            }
        }
        // Picks one pop-up by priority: region restriction first, then expiry, then lock. If none
        // of these applies, the tap does nothing.
        holder.ivInfo.setOnClickListener {
            if (menu.isNotAvailableInYourRegion) {
                presentExpiredOrNotAvailableRegionPopUp(
                    fragmentActivity,
                    isNotAvailableYourRegion = menu.isNotAvailableInYourRegion
                )
            } else if (isExpired) {
                presentExpiredOrNotAvailableRegionPopUp(fragmentActivity, isExpired = isExpired)
            } else if (menuAccessibility) {
                presentExpiredOrNotAvailableRegionPopUp(
                    fragmentActivity,
                    isLocked = menuAccessibility
                )
            }
        }
        // For a series, this opens the series screen through the parent BaseFragment, the same way
        // a row tap does. For a video, the stored state decides: 1002 pauses through
        // DownloadVideo, 1004 opens the downloaded-item sheet, 1003 opens the paused-item sheet,
        // and any other state or a missing entry does nothing.
        holder.ivDownloadStatus.setOnClickListener{
            if (isSeries) {
                (fragment.parentFragment as BaseFragment).replaceFragment(
                    menu.title,
                    sectionIdentifier,
                    menu.menus,
                    "downloadSeries",
                    mazIdIdentifier,
                    sectionIdentifier,
                    menu,
                    (fragment.requireActivity() as MainActivity),
                    menu.identifier,
                    null
                )
            }else{
                if (AppFeedManager.downloadStateMap.containsKey(menu.cid)) {
                    when (AppFeedManager.downloadStateMap[menu.cid]) {
                        1002 -> {
                            // A null identifier or contentUrl is passed as an empty string.
                            DownloadVideo(
                                fragmentActivity,
                                menu.identifier ?: "",
                                menu.contentUrl ?: ""
                            ).pauseTvodDownload()
                        }
                        1004 -> {
                            fragmentActivity?.openBottomSheetForDownloadedItemTheme(menu,true)
                        }

                        1003 -> {
                            fragmentActivity?.openBottomSheetForPausedItem(menu,true)
                        }

                        else -> {}
                    }
                }
            }

        }
        // For a series, picks the first episode in season order to pass to the series sheet.
        // Online, the very first episode is chosen. Offline, only an episode in state 1004
        // qualifies; for example, states [1003, 1004, 1004] select the second. If nothing
        // qualifies, item stays null.
        holder.ivDotOptions.setOnClickListener {
            if (isSeries) {
                var item: Menu? = null
                menu.menus?.forEach {
                    it.menus?.forEach { menuItem ->
                        if (item == null) {
                            if (AppUtils.isInternetAvailableOnDevice()) {
                                item = menuItem
                            } else {
                                if (AppFeedManager.downloadStateMap[menuItem.cid] == 1004) {
                                    item = menuItem
                                }
                            }
                        }
                    }
                }

                fragmentActivity?.openBottomSheetForSeriesCompletedItem(
                    menu,
                    item,
                    fragment,
                    sectionIdentifier,
                    mazIdIdentifier,
                    plcInterstitialController
                )
            } else {
                // For a video, states 1002, 1003 and 1004 all open the same section bottom sheet.
                // Any other state, or an item missing from the map, does nothing.
                if (AppFeedManager.downloadStateMap.containsKey(menu.cid)) {
                    when (AppFeedManager.downloadStateMap[menu.cid]) {

                        1002 -> {
                            fragmentActivity?.openBottomSheetForDownloadedItemSection(
                                menu,
                                plcInterstitialController
                            )
                        }

                        1004 -> {
                            fragmentActivity?.openBottomSheetForDownloadedItemSection(
                                menu,
                                plcInterstitialController
                            )
                        }

                        1003 -> {
                            fragmentActivity?.openBottomSheetForDownloadedItemSection(
                                menu,
                                plcInterstitialController
                            )
                        }

                        else -> {
                        }
                    }
                }

            }
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty.
        return menus?.size ?: 0
    }

    /**
     * The comparison ignores case, so "SERIES" or "limitedseries" also take the series path. A
     * null catalog, or any other value, gives the video type.
     */
    override fun getItemViewType(position: Int): Int {
        return if ("series".equals(
                menus?.get(position)?.catalog, true
            ) || "LimitedSeries".equals(menus?.get(position)?.catalog, true)
        ) {
            VIEW_TYPE_ITEM_SERIES
        } else {
            VIEW_TYPE_ITEM_VIDEO
        }
    }

    /**
     * Base holder type with no views of its own. The adapter is declared over this type, while
     * onCreateViewHolder only creates the video subclass.
     */
    open class DownloadedContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Declared inner so that init can read the adapter's fragmentActivity for fonts and colors.
     * This styling runs once, when the holder is created, not on each bind.
     */
    inner class DownloadedVideoViewHolder(itemView: View) : DownloadedContentViewHolder(itemView) {

        var mainConstraintLayout: ConstraintLayout = itemView.findViewById(R.id.mainConstraintLayout)
        var clFileStatus: ConstraintLayout = itemView.findViewById(R.id.clFileStatus)
        var tvFileStatus: TextView = itemView.findViewById(R.id.tvFileStatus)
        var ivInfo: ImageView = itemView.findViewById(R.id.ivInfo)
        var itemFeedImage: MazImageView = itemView.findViewById(R.id.itemFeedImage)
        var ivPlay: ImageView = itemView.findViewById(R.id.ivPlay)
        var ivLock: ImageView = itemView.findViewById(R.id.ivLock)
        var ivDotOptions: ImageView = itemView.findViewById(R.id.ivDotOptions)
        var ivDownloadStatus: ImageView = itemView.findViewById(R.id.ivDownloadStatus)
        var videoTitle: TextView = itemView.findViewById(R.id.videoTitle)
        var videoDuration: TextView = itemView.findViewById(R.id.videoDuration)
        var videoFileSize: TextView = itemView.findViewById(R.id.videoFileSize)
        var videoFileStatus: TextView = itemView.findViewById(R.id.videoFileStatus)
        var downloadingProgress: ProgressBar = itemView.findViewById(R.id.downloadingProgress)


        /**
         * Colors come from the cached app feed, and fonts are resolved by name through FontManger.
         * The whole color block is skipped when fragmentActivity is null, because the light branch
         * needs it as the Context for ContextCompat.getColor.
         */
        init {
            val primaryColorCode =
                CachingManager.getColor(CachingManager.getAppFeed().primaryColor)


            val secondaryColorCode =
                CachingManager.getColor(CachingManager.getAppFeed().secondaryColor)
            val downloadTextViewtypeface = FontManger.getTypeface(FontManger.getPrimaryFontName(fragmentActivity))
            val  downloadFeedTextViewtypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(fragmentActivity))
            videoTitle.typeface = downloadTextViewtypeface
            videoDuration.typeface = downloadFeedTextViewtypeface
            videoFileSize.typeface = downloadFeedTextViewtypeface
            videoFileStatus.typeface = downloadFeedTextViewtypeface
            if (fragmentActivity != null) {
                // The download settings' isDarkTheme flag chooses the palette. In dark mode the
                // progress tint is a fixed color; in light mode it is the feed's primary color.
                if (CachingManager.getDownload().isDarkTheme) {
                    videoTitle.setTextColor(Color.parseColor("#f9f9f9"))
                    videoDuration.setTextColor(Color.parseColor("#bbbbbb"))
                    videoFileSize.setTextColor(Color.parseColor("#bbbbbb"))
                    videoFileStatus.setTextColor(Color.parseColor("#bbbbbb"))
                    ivDotOptions.setColorFilterForImageView(
                        Color.parseColor("#bbbbbb"), Mode.SRC_ATOP
                    )
                    ivDownloadStatus.setColorFilterForImageView(
                        Color.parseColor("#bbbbbb"), Mode.SRC_ATOP
                    )
                    downloadingProgress.progressTintList =
                        ColorStateList.valueOf(Color.parseColor("#f4dd5c"))
                    mainConstraintLayout.setBackgroundColor(Color.parseColor("#191919"))
                } else {
                    videoTitle.setTextColor(
                        ContextCompat.getColor(
                            fragmentActivity, R.color.black
                        )
                    )
                    videoDuration.setTextColor(
                        ContextCompat.getColor(
                            fragmentActivity, R.color.txt_grey
                        )
                    )
                    videoFileSize.setTextColor(
                        ContextCompat.getColor(
                            fragmentActivity, R.color.txt_grey
                        )
                    )
                    videoFileStatus.setTextColor(
                        ContextCompat.getColor(
                            fragmentActivity, R.color.txt_grey
                        )
                    )
                    ivDotOptions.setColorFilterForImageView(
                        ContextCompat.getColor(
                            fragmentActivity, R.color.txt_grey
                        ), Mode.SRC_ATOP
                    )
                    ivDownloadStatus.setColorFilterForImageView(
                        ContextCompat.getColor(
                            fragmentActivity, R.color.txt_grey
                        ), Mode.SRC_ATOP
                    )
                    downloadingProgress.progressTintList = ColorStateList.valueOf(primaryColorCode)
                    mainConstraintLayout.setBackgroundColor(Color.parseColor("#DEDCE4"))
                }
                // Applied in both themes. tvFileStatus starts in this color, and binding may
                // recolor it for expiring or region-restricted items.
                downloadingProgress.setBackgroundColor(Color.parseColor("#bbbbbb"))
                tvFileStatus.setTextColor(Color.parseColor("#eb3e3f"))
                ivInfo.setColorFilterForImageView(Color.parseColor("#eb3e3f"), Mode.SRC_ATOP)
                ivLock.setColorFilterForImageView(secondaryColorCode, Mode.SRC_IN)
            }
        }
    }

    /**
     * Removes the item from the list the adapter reads and notifies only that position, so later
     * rows shift without a full rebind. position must be a valid index into the list.
     */
    fun removeAt(position: Int) {
        menus?.removeAt(position)
        notifyItemRemoved(position)
    }

    companion object {
        /**
         * View type ids returned by getItemViewType; only the fact that they differ matters.
         */
        private const val VIEW_TYPE_ITEM_VIDEO = 1
        private const val VIEW_TYPE_ITEM_SERIES = 2
    }

}
