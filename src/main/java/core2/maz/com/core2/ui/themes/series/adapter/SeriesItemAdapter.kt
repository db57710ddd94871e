/*
 * Shows the episodes of a series as a RecyclerView list and sends each tap to a trailer, a link or
 * episode playback. onCreateViewHolder inflates a row and loads the two typefaces.
 * onBindViewHolder fills the title, summary, image and badges, then calls SeriesViewHolder.bind
 * for the lock icon, offline state, click handling and thumbnail size. A tap that leads to an
 * episode goes to navigateToPlayEpisode, which either passes the episode to the host activity's
 * parental-lock check or opens InterstitialActivity for a result. The adapter's fields are shared
 * by all rows, and isParentLocked is rewritten on every bind.
 */
package core2.maz.com.core2.ui.themes.series.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.torritra.customLayouts.image.MazImageView
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.data.model.ItemNAd
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.activities.SearchActivity
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity
import core2.maz.com.core2.ui.themes.search.SearchFragment
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.Mode
import core2.maz.com.core2.utills.createMapData
import core2.maz.com.core2.utills.getPrimaryFontColor
import core2.maz.com.core2.utills.handleSelectedLink
import core2.maz.com.core2.utills.isHideInterstitialBeforeVideoPlay
import core2.maz.com.core2.utills.isItemFreeToWatch
import core2.maz.com.core2.utills.isTvodItemPurchased
import core2.maz.com.core2.utills.navigateToPlayTrailer
import core2.maz.com.core2.utills.setBadges
import core2.maz.com.core2.utills.setColorFilterForImageView
import core2.maz.com.core2.utills.shouldDisableCornerRadius

/**
 * sectionIdentifier, isComingFromSave and mazIdIdentifier are only passed on to playback and
 * navigation calls, seriesSeasonPosition becomes the "season_position" extra, and parentMenu
 * decides the thumbnail orientation in bind.
 */
class SeriesItemAdapter(
    private var context: Context,
    private var menus: ArrayList<ItemNAd>?,
    private var fragment: Fragment,
    private var sectionIdentifier: Int,
    private var isComingFromSave: Boolean,
    private var mazIdIdentifier: String,
    private var seriesSeasonPosition: Int,
    private var parentMenu: Menu,
) : RecyclerView.Adapter<SeriesItemAdapter.MainViewHolder>() {

    /**
     * One flag for the whole adapter, so it holds the lock state of the row bound last; bind sets
     * it and reads it right away.
     */
    private var isParentLocked = false
    /**
     * Both typefaces stay null until the first holder is created; while they are null the row
     * keeps the typeface from the layout.
     */
    private var primaryFontTypeface: Typeface? = null
    private var secondaryFontTypeface: Typeface? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.layout_series_item, parent, false)
        // The typefaces are looked up again each time a holder is created, not once per adapter.
        primaryFontTypeface =
            FontManger.getTypeface(FontManger.getPrimaryFontName(context))
        secondaryFontTypeface =
            FontManger.getTypeface(FontManger.getSecondaryFontName(context))
        return SeriesViewHolder(view)
    }

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        // Entries flagged as DFP ads give a null menu, so the title, summary and image below
        // receive null.
        val menu: Menu? = if(!menus!![position].isDfpAd) menus!![position] as Menu else null
        (holder as SeriesViewHolder).seriesEpisodeTitle.text = menu?.title
        primaryFontTypeface?.let {
            holder.seriesEpisodeTitle.typeface = primaryFontTypeface
        }

        // The title and summary both use the primary font color, resolved through CachingManager.
        holder.seriesEpisodeTitle.setTextColor(
            CachingManager.getColor(
               getPrimaryFontColor()
            )
        )
        holder.seriesEpisodeSubtitle.text = menu?.summary
        secondaryFontTypeface?.let {
            holder.seriesEpisodeSubtitle.typeface = secondaryFontTypeface
        }

        holder.seriesEpisodeSubtitle.setTextColor(
            CachingManager.getColor(
                getPrimaryFontColor()
            )
        )
        holder.seriesFeedImage.loadImage(menu?.image)
        // bind runs after the text and image are set, so its offline check and sizing apply to a
        // filled row.
        holder.bind(position)

        // Badges are added only when the item has badge ids.
        menu?.badgeIds?.let {
            setBadges(
                it,
                holder.mainConstraintLayout,
                holder.cardViewSeriesImage,
                fragment.requireActivity()
            )
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return menus?.size ?: 0
    }

    /**
     * Base holder type of the adapter; a null itemView fails at the !! here.
     */
    open class MainViewHolder(itemView: View?) :
        RecyclerView.ViewHolder(itemView!!)

    /**
     * Inner class, so it reads the adapter's menus, context, fragment and isParentLocked directly.
     */
    inner class SeriesViewHolder(itemView: View) :
        MainViewHolder(itemView) {
        var seriesEpisodeTitle: AppCompatTextView = itemView.findViewById(R.id.seriesEpisodeTitle)
        var mainConstraintLayout: ConstraintLayout = itemView.findViewById(R.id.mainConstraintLayout)
        var seriesEpisodeSubtitle: AppCompatTextView =
            itemView.findViewById(R.id.seriesEpisodeSubtitle)
        var seriesFeedImage: MazImageView = itemView.findViewById(R.id.seriesFeedImage)
        var cardViewSeriesImage: CardView = itemView.findViewById(R.id.cardViewSeriesImage)
        var ivLock: ImageView = itemView.findViewById(R.id.ivLock)

        fun bind(position: Int) {
            val menu = menus?.get(position) as Menu

            // The radius is only ever set to zero here; otherwise it keeps the value from the
            // layout.
            if(shouldDisableCornerRadius()) {
                cardViewSeriesImage.radius = 0f
            }

            // A row is locked only if all hold: a TVOD app, non-null menuAccess and bundle model,
            // not free to watch, and not bought. The null checks come first, so the later calls
            // never get a null model.
            isParentLocked = AppConstants.isTvodApp() &&
                    menu.menuAccess != null &&
                    menu.menuAccess.menuAccessBundleModel != null &&
                    !isItemFreeToWatch(menu) &&
                    !isTvodItemPurchased(menu.menuAccess.menuAccessBundleModel)
            // The lock icon is tinted with the app feed's secondary color.
            if (isParentLocked) {
                val colorTheme = CachingManager.getColor(
                    CachingManager.getAppFeed().secondaryColor
                )
                setColorFilterForImageView(ivLock, colorTheme, Mode.SRC_IN)
                ivLock.visibility = View.VISIBLE
            } else {
                // Hiding the icon here clears a lock left from an earlier item shown in the same
                // recycled row.
                ivLock.visibility = View.GONE
            }
            // The item's identifier and type go to the offline check with the row's container,
            // card and image; null is passed for the views this row lacks.
            ThemeUtils.checkForOffline(
                menu.identifier,
                menu.type,
                mainConstraintLayout,
                cardViewSeriesImage,
                null,
                null,
                seriesFeedImage,
                null
            )

            // Nothing happens without internet. A catalog equal to the trailer string, ignoring
            // case, plays the trailer; type "link" is handled as a link, with the menu cast to
            // Item and the context to Activity; anything else opens the episode.
            mainConstraintLayout.setOnClickListener {
                if (AppUtils.isInternetAvailableOnDevice()) {
                    if (context.getString(R.string.trailer)
                            .equals(menu.catalog, ignoreCase = true)
                    ) {
                        menu.navigateToPlayTrailer(
                            position,
                            context,
                            mazIdIdentifier
                        )
                    } else if ("link".equals(menu.type, ignoreCase = true)) {
                        handleSelectedLink(menu as Item, context as Activity)
                    } else {
                        navigateToPlayEpisode(menu, position)
                    }
                }
            }

            // The image gets the same dispatch, so a tap on the thumbnail leads to the same place
            // as a tap on the row.
            seriesFeedImage.setOnClickListener {
                if (AppUtils.isInternetAvailableOnDevice()) {
                    if (context.getString(R.string.trailer)
                            .equals(menu.catalog, ignoreCase = true)
                    ) {
                        menu.navigateToPlayTrailer(
                            position,
                            context,
                            mazIdIdentifier
                        )
                    } else if ("link".equals(menu.type, ignoreCase = true)) {
                        handleSelectedLink(menu as Item, context as Activity)
                    } else {
                        navigateToPlayEpisode(menu, position)
                    }
                }
            }

            // Orientation code 3 makes the image and its card a 90dp square; at a density of 2.0
            // that is 180 by 180 pixels. Other codes keep the layout sizes.
            if (menu.getThumbnailOrientationCode(parentMenu) == 3) {
                val newWidth = AppUtils.dipToPixels(context, 90f).toInt()
                val newHeight = AppUtils.dipToPixels(context, 90f).toInt()

                // The changed params are assigned back to each view so the new size is applied.
                var layoutParams = seriesFeedImage.layoutParams
                layoutParams.width = newWidth
                layoutParams.height = newHeight
                seriesFeedImage.layoutParams = layoutParams

                layoutParams = cardViewSeriesImage.layoutParams
                layoutParams.width = newWidth
                layoutParams.height = newHeight
                cardViewSeriesImage.layoutParams = layoutParams
            }
        }

        private fun navigateToPlayEpisode(menu: Menu, position: Int) {


            // Direct playback needs the fragment attached to an activity; if it is not, the
            // interstitial path below is used.
            if (fragment != null && fragment.activity != null) {
                if (AppConstants.isTvodApp()) {
                    val parent = AppFeedManager.getParent(menu.identifier)
                    // Only when the item (given the parent's showInterstitial) skips the
                    // interstitial does the episode go straight to the activity's parental-lock
                    // check.
                    if (menu.isHideInterstitialBeforeVideoPlay(parent?.showInterstitial)) {

                        // The source counts as search if the host is SearchActivity or the
                        // fragment's grandparent is a SearchFragment.
                        val isComingFromSearch =
                            (fragment.activity is SearchActivity) || (!AppUtils.isEmpty(
                                fragment.parentFragment?.parentFragment
                            ) && (fragment.parentFragment?.parentFragment is SearchFragment))

                        // Only MainActivity and SearchActivity are handled; in any other activity
                        // nothing plays, but the method still returns.
                        if (fragment.activity is MainActivity) {
                            (fragment.activity as MainActivity).checkParentalLockAndPlayVideo(
                                null, 0,
                                createMapData(
                                    menu,
                                    0,
                                    isComingFromSave,
                                    false,
                                    mazIdIdentifier,
                                    sectionIdentifier,
                                    false,
                                    isComingFromSearch,
                                    false,
                                    false
                                )
                            )
                        }
                        if (fragment.activity is SearchActivity) {
                            (fragment.activity as SearchActivity).checkParentalLockAndPlayVideo(
                                null, 0,
                                createMapData(
                                    menu,
                                    0,
                                    isComingFromSave,
                                    false,
                                    mazIdIdentifier,
                                    sectionIdentifier,
                                    false,
                                    isComingFromSearch,
                                    false,
                                    false
                                )
                            )
                        }
                        // Returning here keeps the interstitial from also opening after the
                        // activity has taken the episode.
                        return
                    }
                }
            }

            // Fallback path: InterstitialActivity is started for a result with request code 95 and
            // this row's data as extras.
            val intent = Intent(context, InterstitialActivity::class.java)
            // TVOD apps send an empty list instead of this adapter's menus.
            intent.putExtra(
                "menus",
                if (AppConstants.isTvodApp()) ArrayList<ItemNAd>() else menus
            )
            // Each tap on an episode that reaches here sends the event type "row_click" with the
            // tapped menu and its position.
            intent.putExtra("event_type", "row_click")
            intent.putExtra("menu", menu)
            intent.putExtra("position", position)
            intent.putExtra("season_position", seriesSeasonPosition)
            // The same search test as above, but requireActivity throws if the fragment is
            // detached. When neither test matches, the "is_coming_from_search" extra is left out
            // instead of set to false.
            if (fragment.requireActivity() is SearchActivity) {
                intent.putExtra(
                    "is_coming_from_search",
                    true
                )
            } else if (!AppUtils.isEmpty(fragment.parentFragment?.parentFragment) && (fragment.parentFragment?.parentFragment is SearchFragment)) {
                intent.putExtra(
                    "is_coming_from_search",
                    true
                )
            }
            (context as Activity).startActivityForResult(
                intent,
                95
            )
        }
    }
}
