/*
 * Binds a list of Menu items into download rows that show the title, file size, duration,
 * thumbnail, a progress bar while downloading, and a lock, expiry or region status. Each row's
 * state is read at bind time from AppFeedManager.downloadStateMap and progressMap, both keyed by
 * the item's cid, and from PersistentManager's stored downloading details. onBindViewHolder sets
 * visibility in several blocks in a fixed order, so a later block overrides what an earlier one
 * set for clFileStatus, ivDotOptions and ivDownloadStatus. Tap handlers on the row and its icons
 * choose between playing, pausing, popups and bottom sheets from that same state map. removeAt
 * changes the list and notifies the RecyclerView.
 */
package core2.maz.com.core2.ui.themes.downloads

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.torritra.customLayouts.image.MazImageView

import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.DownloadFeedManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.offline.DownloadVideo
import core2.maz.com.core2.features.parentallock.PLCInterstitialController
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.FileSizeConvertor
import core2.maz.com.core2.utills.ImageCoverHandler
import core2.maz.com.core2.utills.Mode
import core2.maz.com.core2.utills.getDownloadIconTVOD
import core2.maz.com.core2.utills.getExpiresOnDate
import core2.maz.com.core2.utills.isDownloadedFileExpired
import core2.maz.com.core2.utills.isItemFreeToWatch
import core2.maz.com.core2.utills.isTvodItemPurchased
import core2.maz.com.core2.utills.openBottomSheetForDownloadedItemSection
import core2.maz.com.core2.utills.openBottomSheetForDownloadedItemTheme
import core2.maz.com.core2.utills.openBottomSheetForPausedItem
import core2.maz.com.core2.utills.presentExpiredOrNotAvailableRegionPopUp
import core2.maz.com.core2.utills.setColorFilterForImageView

import java.io.File
import java.util.ArrayList

/**
 * The menus list is held by reference, so removeAt changes the caller's list too; menuParent is
 * the container whose region availability is checked together with each item's own.
 */
class DownloadSeasonChildAdapter(private val fragmentActivity: FragmentActivity?,
                                 private var menuParent: Menu?,
                                 private var menus: ArrayList<Menu>?,
                                 private var fragment: Fragment,
                                 private var sectionIdentifier: Int,
                                 private var mazIdIdentifier: String,
                                 private var primaryTypeface: Typeface?,
                                 private var secondaryTypeface: Typeface?,
                                 private var plcInterstitialController: PLCInterstitialController? = null) : RecyclerView.Adapter<DownloadSeasonChildAdapter.DownloadSeasonViewHolder>() {

    /**
     * Every row uses the same layout and there is one view type, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadSeasonViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_download_video_item, parent, false)
        return DownloadSeasonViewHolder(itemView)
    }

    /**
     * Rebinds every view a recycled holder shows, and creates its click listeners again so they
     * capture this position's menu, isTVODLocked and isExpired.
     */
    override fun onBindViewHolder(holder: DownloadSeasonViewHolder, position: Int) {
        val menu = menus?.get(position)

        // An item is locked unless it is free to watch or its access bundle is purchased; for
        // example, a non-free item whose menuAccessBundleModel is null gives null != true, so it
        // is locked, and a null menu is locked as well.
        val isTVODLocked = !(menu != null && isItemFreeToWatch(menu)) && menu?.menuAccess?.menuAccessBundleModel?.let { isTvodItemPurchased(it) } != true

        holder.videoTitle.text = menu?.title
        // The stored details come first because they hold the full expected size even before the
        // file is complete; a null cid is passed through as is.
        val downloadingDetailsModel =  PersistentManager.getDownloadingDetailsModel(menu?.cid)
        downloadingDetailsModel?.let {
            holder.videoFileSize.text = FileSizeConvertor.getSize(it.fileSize)
        } ?: run {
            // With no stored details, the size comes from the length of ".Videos/<cid>.mp4" on
            // external storage; if that file is also missing, the size text is left as it is.
            val physicalFile = FileManager.getFileOnExternalDirectory(".Videos${File.separator}${menu?.cid}.mp4")
            physicalFile?.let {
                holder.videoFileSize.text = FileSizeConvertor.getSize(it.length())
            }
        }
        // formatDuration gets the activity, which may be null, along with a duration that may be
        // null.
        holder.videoDuration.text = AppUtils.formatDuration(menu?.duration, fragmentActivity)

        // Download states: 1002 downloading, 1003 paused, 1004 downloaded
        if (AppFeedManager.downloadStateMap.containsKey(menu?.cid)) {
            // Any state other than downloaded, including an unknown value, is treated as in
            // progress and shows the progress bar.
            val downloadState = AppFeedManager.downloadStateMap[menu?.cid]
            if (downloadState != 1004) {
                holder.clFileStatus.visibility = View.GONE
                holder.videoFileStatus.visibility = View.VISIBLE
                holder.downloadingProgress.visibility = View.VISIBLE
                // Builds text such as "Downloading... (12 MB of 40 MB)"; when no stored details
                // exist, both sizes become those of 0 bytes.
                holder.videoFileStatus.text = (fragmentActivity?.resources?.getString(R.string.kDownloading) + "... (" + FileSizeConvertor.getSize(downloadingDetailsModel?.progress ?: 0L) +" of " + FileSizeConvertor.getSize(downloadingDetailsModel?.fileSize ?: 0L) + ")")
                // The bar takes progressMap's value for this cid, or 0 if none is recorded.
                holder.downloadingProgress.progress = AppFeedManager.progressMap[menu?.cid] ?: 0
            } else {
                holder.videoFileStatus.visibility = View.GONE
                holder.downloadingProgress.visibility = View.GONE
            }
        } else {
            holder.videoFileStatus.visibility = View.GONE
            holder.downloadingProgress.visibility = View.GONE
        }

        // SHOW LOCKED MESSAGE IF ITEM IS TVOD LOCKED
        if (isTVODLocked) {
            holder.ivDotOptions.visibility = View.GONE
            holder.ivDownloadStatus.visibility = View.GONE
            holder.clFileStatus.visibility = View.VISIBLE
            holder.tvFileStatus.text = fragmentActivity?.resources?.getString(R.string.kLocked)
        } else {
            holder.clFileStatus.visibility = View.GONE
            holder.ivDotOptions.visibility = View.VISIBLE
            holder.ivDownloadStatus.visibility = View.VISIBLE
        }

        var isExpired = false
        // Only finished downloads are checked for expiry and region; isExpired stays false for
        // every other state and is captured by the click listeners below.
        if (AppFeedManager.downloadStateMap.containsKey(menu?.cid)) {
            val downloadState = AppFeedManager.downloadStateMap[menu?.cid]
            if (downloadState == 1004) {
                isExpired = menu != null && isDownloadedFileExpired(menu)
                // Expired or unavailable in region, whether for the item itself or for menuParent,
                // moves the row to the else branch, which hides the action icons and shows a
                // status message.
                if (!isExpired && !menu!!.isNotAvailableInYourRegion() && !menuParent!!.isNotAvailableInYourRegion()) {
                    // A locked item keeps its lock message even though the file is valid.
                    if (!isTVODLocked) {
                        holder.clFileStatus.visibility = View.GONE
                        holder.ivDotOptions.visibility = View.VISIBLE
                    }

                    // EXPIRES SOON
                    if (menu.expires_at != null && menu.expires_at != 0L) {
                        // expires_at is multiplied by 1000 to compare it with currentTimeMillis;
                        // for example, expires_at 1000 gives 1,000,000 ms, and the status shows
                        // when that minus now is under 2592000000 ms, including times already
                        // passed.
                        if ((menu.expires_at * 1000) - System.currentTimeMillis() < 2592000000) {
                            // Expires soon
                            holder.clFileStatus.visibility = View.VISIBLE
                            holder.ivInfo.visibility = View.GONE
                            holder.tvFileStatus.setTextColor(Color.parseColor("#bbbbbb"))
                            // The info icon is hidden for this neutral notice, and the grey text
                            // color replaces the one set when the holder was created.
                            holder.tvFileStatus.text = "${fragmentActivity?.resources?.getString(R.string.kExpiresOn)} ${getExpiresOnDate(menu.expires_at)}"
                        }
                    }
                } else {
                    holder.ivDotOptions.visibility = View.GONE
                    holder.ivDownloadStatus.visibility = View.GONE
                    holder.clFileStatus.visibility = View.VISIBLE
                    // The item's own region flag decides the message; when only menuParent is
                    // unavailable, the row is labeled expired.
                    if (menu!!.isNotAvailableInYourRegion()){
                        holder.tvFileStatus.text = fragmentActivity?.resources?.getString(R.string.kNotAvailableInYourRegion)
                        holder.ivInfo.visibility = View.VISIBLE
                        holder.tvFileStatus.setTextColor(Color.parseColor("#EB8B47"))
                        setColorFilterForImageView(holder.ivInfo, Color.parseColor("#EB8B47"), Mode.SRC_ATOP)
                    } else {
                        holder.tvFileStatus.text = fragmentActivity?.resources?.getString(R.string.kExpired)
                    }
                }
            }
        }

        // A String previewImage, with its previewSizes, wins over image and sizes; 160 is passed
        // to getBestImageUrl together with the size list and the fallback URL.
        if (menu?.previewImage != null && menu.previewImage is String) {
            val imageUrl =
                ImageCoverHandler.getBestImageUrl(menu.previewSizes, 160, menu.previewImage as String)
            ImageCoverHandler.loadImage(
                menu.previewImage as String,
                imageUrl,
                holder.itemFeedImage
            )
        } else {
            val imageUrl = ImageCoverHandler.getBestImageUrl(menu?.sizes, 160, menu?.image)
            ImageCoverHandler.loadImage(menu?.image, imageUrl, holder.itemFeedImage)
        }
        holder.itemFeedImage.contentDescription = menu?.imageAltTag

        // MANAGE UI FOR TVOD LOCKED
        if (isTVODLocked) {
            holder.ivLock.visibility = View.VISIBLE
        } else {
            holder.ivLock.visibility = View.GONE
        }
        // The download icon is chosen by getDownloadIconTVOD from the activity and menu, not from
        // the state map read above.
        holder.ivDownloadStatus.setImageDrawable(getDownloadIconTVOD(fragmentActivity, menu))
        // A tap plays only an unlocked, unexpired, completed download whose item and menuParent
        // are both available; otherwise nothing happens, and nothing plays when
        // plcInterstitialController is null.
        holder.mainConstraintLayout.setOnClickListener {
            if (!isTVODLocked) {
                if (!isExpired && menu != null && !menu.isNotAvailableInYourRegion() && menuParent?.isNotAvailableInYourRegion() == false) {
                    if (AppFeedManager.downloadStateMap.containsKey(menu.cid)) {
                        val downloadState = AppFeedManager.downloadStateMap[menu.cid]
                        if (downloadState == 1004) {
                            // The clicked menu is recorded in DownloadFeedManager before the
                            // interstitial controller is asked to play it.
                            DownloadFeedManager.setClickedMenuDownloadSection(menu)
                            plcInterstitialController?.onPlayButtonClick(menu)
                        }
                    }
                }
            } else {
                // A tap on a locked item opens InterstitialActivity with the menu, its index in
                // the downloads list, and a flag telling it the launch came from downloads.
                val intent = Intent(fragmentActivity, InterstitialActivity::class.java)
                intent.putExtra("menu", menu)
                intent.putExtra("position",  DownloadFeedManager.getIndexOfMenuInDownloads(menu))
                intent.putExtra("is_coming_from_downloads", true)
                fragmentActivity?.startActivity(intent)
            }
        }

        // The region check comes first, so a popup about region wins over the expired or locked
        // popups; when neither expired nor locked applies, tapping does nothing.
        holder.ivInfo.setOnClickListener {
            if (!menu!!.isNotAvailableInYourRegion() && !menuParent!!.isNotAvailableInYourRegion()) {
                if (isExpired) {
                    presentExpiredOrNotAvailableRegionPopUp(fragmentActivity, isExpired = isExpired)
                } else if (isTVODLocked) {
                    presentExpiredOrNotAvailableRegionPopUp(fragmentActivity, isLocked = isTVODLocked)
                }
            } else {
                // In this branch the flag is always true, since at least one of the two region
                // checks failed.
                presentExpiredOrNotAvailableRegionPopUp(fragmentActivity, isNotAvailableYourRegion = menu.isNotAvailableInYourRegion() || menuParent!!.isNotAvailableInYourRegion())
            }
        }

        // Tapping the status icon pauses an active download, opens the resume sheet for a paused
        // one, or opens the theme options sheet for a finished one; with no state recorded it does
        // nothing.
        holder.ivDownloadStatus.setOnClickListener {
            if (AppFeedManager.downloadStateMap.containsKey(menu?.cid)) {
                val state = AppFeedManager.downloadStateMap[menu?.cid]
                if (state == 1002) {
                    // A null identifier or contentUrl becomes an empty string before
                    // pauseTvodDownload runs.
                    DownloadVideo(fragmentActivity, menu?.identifier ?: "", menu?.contentUrl ?: "").pauseTvodDownload()
                } else if (state == 1003) {
                    fragmentActivity?.let { openBottomSheetForPausedItem(it, menu, true) }
                } else if (state == 1004) {
                    fragmentActivity?.let { openBottomSheetForDownloadedItemTheme(it, menu, true) }
                }
            }
        }

        // The options sheet opens for any of the three known states and receives the interstitial
        // controller so it can start playback.
        holder.ivDotOptions.setOnClickListener {
            if (AppFeedManager.downloadStateMap.containsKey(menu?.cid)) {
                val state = AppFeedManager.downloadStateMap[menu?.cid]
                if (state == 1002 || state == 1003 || state == 1004) {
                    fragmentActivity?.let { openBottomSheetForDownloadedItemSection(it, menu, plcInterstitialController) }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list shows no rows.
        return menus?.size ?: 0
    }

    /**
     * Inner so it can read fragmentActivity; views are looked up once and fonts and colors are set
     * once per holder, not on each bind.
     */
    inner class DownloadSeasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mainConstraintLayout: ConstraintLayout
        var clFileStatus: ConstraintLayout
        var tvFileStatus: TextView
        var ivInfo: ImageView
        var itemFeedImage: MazImageView
        var ivPlay: ImageView
        var ivLock: ImageView
        var ivDotOptions: ImageView
        var ivDownloadStatus: ImageView
        var videoTitle: TextView
        var videoDuration: TextView
        var videoFileSize: TextView
        var videoFileStatus: TextView
        var downloadingProgress: ProgressBar

        init {
            mainConstraintLayout = itemView.findViewById(R.id.mainConstraintLayout)
            clFileStatus = itemView.findViewById(R.id.clFileStatus)
            tvFileStatus = itemView.findViewById(R.id.tvFileStatus)
            ivInfo = itemView.findViewById(R.id.ivInfo)
            itemFeedImage = itemView.findViewById(R.id.itemFeedImage)
            ivPlay = itemView.findViewById(R.id.ivPlay)
            ivLock = itemView.findViewById(R.id.ivLock)
            ivDotOptions = itemView.findViewById(R.id.ivDotOptions)
            ivDownloadStatus = itemView.findViewById(R.id.ivDownloadStatus)
            videoTitle = itemView.findViewById(R.id.videoTitle)
            videoDuration = itemView.findViewById(R.id.videoDuration)
            videoFileSize = itemView.findViewById(R.id.videoFileSize)
            videoFileStatus = itemView.findViewById(R.id.videoFileStatus)
            downloadingProgress = itemView.findViewById(R.id.downloadingProgress)

            // Both colors come from the cached app feed; only primaryAppColor for the light-theme
            // progress tint and secondaryAppColor for the lock tint are used.
            val primaryAppColor = CachingManager.getColor(CachingManager.getAppFeed().primaryColor)
            val secondaryAppColor = CachingManager.getColor(CachingManager.getAppFeed().secondaryColor)
            // These typefaces are fetched from FontManger by font name and shadow the
            // constructor's primaryTypeface and secondaryTypeface within this block.
            val primaryTypeface = FontManger.getTypeface(FontManger.getPrimaryFontName(fragmentActivity))
            val secondaryTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(fragmentActivity))


            videoTitle.typeface = primaryTypeface // Primary Font
            videoDuration.typeface = secondaryTypeface // Secondary Font
            videoFileSize.typeface = secondaryTypeface // Secondary Font
            videoFileStatus.typeface = secondaryTypeface // Secondary Font

            // With a null activity, no theme colors are applied and the views keep the layout's
            // defaults.
            if (fragmentActivity != null) {
                // The dark or light palette is chosen by the cached download settings, not by the
                // system theme.
                if (CachingManager.getDownload().isDarkTheme) {
                    videoTitle.setTextColor(Color.parseColor("#f9f9f9"))
                    videoDuration.setTextColor(Color.parseColor("#bbbbbb"))
                    videoFileSize.setTextColor(Color.parseColor("#bbbbbb"))
                    videoFileStatus.setTextColor(Color.parseColor("#bbbbbb"))
                    setColorFilterForImageView(ivDotOptions, Color.parseColor("#bbbbbb"), Mode.SRC_ATOP)
                    setColorFilterForImageView(ivDownloadStatus, Color.parseColor("#bbbbbb"), Mode.SRC_ATOP)
                    downloadingProgress.progressTintList = ColorStateList.valueOf(Color.parseColor("#f4dd5c"))
                    mainConstraintLayout.setBackgroundColor(Color.parseColor("#191919"))
                } else {
                    videoTitle.setTextColor(ContextCompat.getColor(fragmentActivity, R.color.black))
                    videoDuration.setTextColor(ContextCompat.getColor(fragmentActivity, R.color.txt_grey))
                    videoFileSize.setTextColor(ContextCompat.getColor(fragmentActivity, R.color.txt_grey))
                    videoFileStatus.setTextColor(ContextCompat.getColor(fragmentActivity, R.color.txt_grey))
                    setColorFilterForImageView(ivDotOptions, ContextCompat.getColor(fragmentActivity, R.color.txt_grey), Mode.SRC_ATOP)
                    setColorFilterForImageView(ivDownloadStatus, ContextCompat.getColor(fragmentActivity, R.color.txt_grey), Mode.SRC_ATOP)
                    downloadingProgress.progressTintList = ColorStateList.valueOf(primaryAppColor)
                    mainConstraintLayout.setBackgroundColor(Color.parseColor("#DEDCE4"))
                }
                // These apply to both themes; the red tvFileStatus color and info tint are the
                // defaults that the expires-soon and region branches in onBindViewHolder override.
                downloadingProgress.setBackgroundColor(Color.parseColor("#bbbbbb"))
                tvFileStatus.setTextColor(Color.parseColor("#eb3e3f"))
                setColorFilterForImageView(ivInfo, Color.parseColor("#eb3e3f"), Mode.SRC_ATOP)
                setColorFilterForImageView(ivLock, secondaryAppColor, Mode.SRC_IN)
            }
        }
    }

    /**
     * The position must be a valid index in menus, or ArrayList.removeAt throws; when menus is
     * null, only the notification is sent.
     */
    fun removeAt(position: Int) {
        menus?.removeAt(position)
        notifyItemRemoved(position)
    }
}
