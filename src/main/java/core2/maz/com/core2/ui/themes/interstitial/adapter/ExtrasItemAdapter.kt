/*
 * Shows a list of extra video menus in a RecyclerView and routes taps on each row to a trailer
 * player, a link handler or the interstitial screen. onCreateViewHolder inflates the row and loads
 * the typefaces. onBindViewHolder fills in text, colours, image and badges, then calls
 * ExtrasViewHolder.bind. bind computes the parent lock state, shows or hides the lock icon and
 * attaches the click handlers. It also writes the adapter-wide isParentLocked field, which
 * navigateToPlayExtraVideo later copies into the InterstitialActivity intent.
 */
package core2.maz.com.core2.ui.themes.interstitial.adapter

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
import androidx.recyclerview.widget.RecyclerView

import com.torritra.customLayouts.image.MazImageView

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.Mode
import core2.maz.com.core2.utills.createMapData
import core2.maz.com.core2.utills.handleSelectedLink
import core2.maz.com.core2.utills.isHideInterstitialBeforeVideoPlay
import core2.maz.com.core2.utills.isItemFreeToWatch
import core2.maz.com.core2.utills.isTvodItemPurchased
import core2.maz.com.core2.utills.navigateToPlayTrailer
import core2.maz.com.core2.utills.primaryFontColor
import core2.maz.com.core2.utills.setBadges
import core2.maz.com.core2.utills.setColorFilterForImageView
import core2.maz.com.core2.utills.shouldDisableCornerRadius

import java.io.Serializable

/**
 * The context must be an Activity, since badges, links and navigation all cast it. A null menus
 * list gives zero rows, parentMenu alone decides the lock, and a null mazIdIdentifier is passed on
 * as an empty string.
 */
class ExtrasItemAdapter(
    private var context: Context,
    private var menus: ArrayList<Menu>?,
    private var parentMenu: Menu?, private var mazIdIdentifier: String?
) :
    RecyclerView.Adapter<ExtrasItemAdapter.MainViewHolder>() {
    /**
     * Shared by all rows and rewritten on every bind. Because it depends only on parentMenu, each
     * bind computes the same value.
     */
    private var isParentLocked: Boolean = false
    private var primaryFontTypeface: Typeface? = null
    private var secondaryFontTypeface: Typeface? = null


    open class MainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        val viewHolder: MainViewHolder?
        viewHolder =
            ExtrasViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_extras_item, parent, false)
            )
        /**
         * The typefaces are reloaded for every new holder. If a lookup returns null, the layout's
         * default typeface stays, as the checks in onBindViewHolder show.
         */
        primaryFontTypeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context))
        secondaryFontTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(context))
        return viewHolder
    }

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        // When menus is null, getItemCount returns 0, so this is only reached with a non-null list
        // and a position below its size.
        val menu: Menu? = if (menus != null) menus!![position] else null


        // The cast holds because onCreateViewHolder only ever creates ExtrasViewHolder.
        val extrasViewHolder = holder as ExtrasViewHolder
        extrasViewHolder.extrasEpisodeTitle.text = menu?.title


        if (primaryFontTypeface != null) {
            extrasViewHolder.extrasEpisodeTitle.typeface = primaryFontTypeface
        }
        extrasViewHolder.extrasEpisodeTitle.setTextColor(CachingManager.getColor(primaryFontColor))
        extrasViewHolder.extrasEpisodeSubtitle.text = menu?.summary

        if (secondaryFontTypeface != null) {
            extrasViewHolder.extrasEpisodeSubtitle.typeface = secondaryFontTypeface
        }
        extrasViewHolder.extrasEpisodeSubtitle.setTextColor(CachingManager.getColor(primaryFontColor))
        extrasViewHolder.extrasFeedImage.loadImage(menu?.image)
        extrasViewHolder.bind(position)
        // Badges are drawn only when the menu has badge ids. A non-Activity context throws
        // ClassCastException here.
        menu?.badgeIds?.let {
            setBadges(
                it,extrasViewHolder.mainConstraintLayout,extrasViewHolder.cardViewExtrasImage,
                context as Activity
            )
        }
    }

    override fun getItemCount(): Int {
        return menus?.size ?: 0
    }

    inner class ExtrasViewHolder(itemView: View) : MainViewHolder(itemView) {
        var extrasEpisodeTitle: AppCompatTextView = itemView.findViewById(R.id.extrasEpisodeTitle)
        var mainConstraintLayout: ConstraintLayout = itemView.findViewById(R.id.mainConstraintLayout)
        var extrasEpisodeSubtitle: AppCompatTextView =
            itemView.findViewById(R.id.extrasEpisodeSubtitle)
        var extrasFeedImage: MazImageView = itemView.findViewById(R.id.extrasFeedImage)
        var cardViewExtrasImage: CardView = itemView.findViewById(R.id.cardViewExtrasImage)
        var ivLock: ImageView = itemView.findViewById(R.id.ivLock)
        /**
         * Looks the menu up again by position rather than receiving it from onBindViewHolder.
         */
        fun bind(position: Int) {
            val menu: Menu? = if (menus != null) menus!![position] else null

            if (shouldDisableCornerRadius()) {
                cardViewExtrasImage.radius = 0f
            }

            // Locked only in a TVOD app whose parent has an access bundle that is neither free to
            // watch nor purchased. For example, an unpurchased paid bundle gives true, and once
            // purchased it gives false. The !! operators run only after the matching null checks
            // in the same expression.
            isParentLocked = parentMenu != null && AppConstants.isTvodApp() &&
                    (parentMenu?.menuAccess != null &&
                            parentMenu?.menuAccess?.menuAccessBundleModel != null && !isItemFreeToWatch(
                        parentMenu!!
                    ) && !isTvodItemPurchased(parentMenu?.menuAccess?.menuAccessBundleModel!!))
            // Trailer rows never show the lock. The catalog is compared with the trailer string
            // resource, ignoring case.
            if (isParentLocked && !context.getString(R.string.trailer).equals(menu?.catalog, true)) {
                val binded = CachingManager.getColor(CachingManager.getAppFeed().secondaryColor)
                ivLock.setColorFilterForImageView(binded, Mode.SRC_IN)
                ivLock.visibility = View.VISIBLE
            } else
                ivLock.visibility = View.GONE
            ThemeUtils.checkForOffline(
                menu?.identifier, menu?.getType(), mainConstraintLayout,
                cardViewExtrasImage, null, null, extrasFeedImage, null
            )

            // The row and the image carry the same three-way dispatch, so both listeners must be
            // changed together. The trailer catalog is checked before the link type, so a trailer
            // whose type is link still plays as a trailer. The link branch casts the menu to Item
            // and throws if it is another Menu type.
            mainConstraintLayout.setOnClickListener {

                if (context.getString(R.string.trailer).equals(menu?.catalog, true)){
                    navigateToPlayTrailer(menu,position,context,mazIdIdentifier?:"")
                }
                else if ("link" == menu?.getType()) {
                    handleSelectedLink(menu as Item?, context as Activity)
                } else {
                    navigateToPlayExtraVideo(menu,position)
                }
            }

            extrasFeedImage.setOnClickListener {

                if (context.getString(R.string.trailer).equals(menu?.catalog, true)){
                    navigateToPlayTrailer(menu,position,context,mazIdIdentifier?:"")
                }
                else if ("link" == menu?.getType()) {
                    handleSelectedLink(menu as Item?, context as Activity)
                } else {
                    navigateToPlayExtraVideo(menu,position)
                }
            }
        }

        /**
         * In a TVOD app, showInterstitial comes from the feed's parent of parentMenu when one
         * exists, and from parentMenu itself otherwise. If isHideInterstitialBeforeVideoPlay
         * returns true, playback goes to the hosting MainActivity or InterstitialActivity through
         * checkParentalLockAndPlayVideo. Otherwise the interstitial screen opens.
         */
        private fun navigateToPlayExtraVideo(menu: Menu?, position: Int) {
            var showInterstitial: Boolean? = null
            if (context != null && AppConstants.isTvodApp()) {
                showInterstitial = if (AppFeedManager.getParent(parentMenu?.identifier) != null) {
                    AppFeedManager.getParent(parentMenu?.identifier)?.showInterstitial
                } else {
                    parentMenu?.showInterstitial
                }


                if (isHideInterstitialBeforeVideoPlay(
                        menu,
                        showInterstitial
                    )
                ) {
                    // Both activity types expose their own checkParentalLockAndPlayVideo, so each
                    // is checked and cast separately with the same map data.
                    if (context is MainActivity && menu != null) {


                        (context as MainActivity).checkParentalLockAndPlayVideo(
                            null, 0, createMapData(
                                menu, 0, false,
                                false, mazIdIdentifier?:"", Int.MIN_VALUE, false, false, true,
                                false
                            )
                        )
                    }

                    if (context is InterstitialActivity && menu != null) {
                        (context as InterstitialActivity).checkParentalLockAndPlayVideo(
                            null, 0, createMapData(
                                menu, 0,
                                false, false, mazIdIdentifier ?: "", Int.MIN_VALUE, false,
                                false, true, false
                            )
                        )
                    }

                    // Returning here keeps the interstitial screen from opening as well. If the
                    // context is neither activity type, the tap does nothing.
                    return
                }
            }

            // Without a network connection, a tap that reaches this point does nothing.
            if(AppUtils.isInternetAvailableOnDevice())
            {
                // The menu and its parent are passed as Serializable extras, so a non-Serializable
                // value fails the cast. The lock flag comes from the last bind.
                val intent = Intent(context, InterstitialActivity::class.java)
                intent.putExtra("event_type", "row_click")
                intent.putExtra("menu", menu as Serializable?)
                intent.putExtra("isExtrasLocked",isParentLocked)
                intent.putExtra("isComingFromExtra",true)
                intent.putExtra("keyExtrasParent", parentMenu as Serializable?)
                intent.putExtra("isComingFromInterstitialExtra",true)
                intent.putExtra("position",position)
                (context as Activity).startActivity(intent)
            }
        }


    }


}
