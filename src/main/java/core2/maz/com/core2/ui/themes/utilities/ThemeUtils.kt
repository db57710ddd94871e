/*
 * Gathers the measurements and small shared state of the section themes: grid spans and cell sizes
 * derived from the screen and the pictures, offline dimming, the row pattern of the big-cards
 * theme, and a per-section count of big cards shown. The count map lives in this object for the
 * whole process and is shared by every adapter of a section.
 */
package core2.maz.com.core2.ui.themes.utilities

import android.content.res.Configuration
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.torritra.customLayouts.image.MazImageView
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.model.ItemNAd
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.ui.adapter.BannerViewPagerAdapter
import core2.maz.com.core2.utills.AppUtils

/** Sizes and states shared by the section themes (grids, cards, rows). */
object ThemeUtils {

    private const val OFFLINE_ALPHA = 0.4f
    /**
     * Maps a section id to the highest single-card row reached plus one, as written by
     * BigCardsFragmentAdapter; it is a plain HashMap.
     */
    private val bigCardsCount = HashMap<Int, Int>()

    /** While offline, an item that is not downloaded is dimmed (its row still shows). */
    @JvmStatic
    fun checkForOffline(identifier: String?, type: String?, container: ConstraintLayout?, view: View?,
                        title: TextView?, subtitle: TextView?, image: MazImageView?, lock: ImageView?) {
        val menu = AppFeedManager.getItem(identifier)
        // Menus are never dimmed; other items are dimmed when offline and either unknown to the
        // feed or not stored offline.
        val unavailable = !AppUtils.isInternetAvailableOnDevice() && !"menu".equals(type, true) &&
                (menu == null || !AppUtils.isItemAvailableOffline(menu))
        val alpha = if (unavailable) OFFLINE_ALPHA else 1f
        // Every view gets the same alpha, so an item that comes back online returns to full
        // opacity; null views are skipped.
        listOf(container, view, title, subtitle, image, lock).forEach { it?.alpha = alpha }
    }

    /** Columns of the simple grid: 2 (3 in landscape) on phones, 3 (4) on tablets. */
    @JvmStatic
    fun getSimpleGridSpanCount(fragment: Fragment?): Int {
        val activity = fragment?.activity ?: return 2
        val landscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // A landscape tablet gives 4 and a portrait phone 2; without a fragment or activity the
        // result is 2.
        return (if (AppUtils.isSmartPhone(activity)) 2 else 3) + if (landscape) 1 else 0
    }

    /** Width of one grid cell for a screen [screenWidth] pixels wide, margins taken off. */
    @JvmStatic
    fun getRegularViewWidth(fragment: Fragment?, screenWidth: Int): Int {
        val span = getSimpleGridSpanCount(fragment)
        val margin = fragment?.context?.let { BannerViewPagerAdapter.convertDpToPixel(CELL_MARGIN_DP, it).toInt() } ?: 0
        // Margins sit between and around the cells: 1080 pixels, 3 spans and a 24-pixel margin
        // give (1080 - 96) / 3 = 328.
        return (screenWidth - margin * (span + 1)) / span
    }

    /** Cell height from the first item that gives its picture size; 16:9 otherwise. */
    @JvmStatic
    fun getRegularViewHeight(menus: ArrayList<Menu>?, width: Int): Int {
        val sized = menus?.firstOrNull { it.width > 0 && it.height > 0 } ?: return 9 * width / 16
        // A 640x480 picture at width 300 gives 225; integer maths rounds down.
        return width * sized.height / sized.width
    }

    /** Width of a big card: the screen less a margin on each side. */
    @JvmStatic
    fun getBigCardsWidth(fragment: Fragment?): Int {
        // Without a context, the width is 0.
        val context = fragment?.context ?: return 0
        return context.resources.displayMetrics.widthPixels - 2 * BannerViewPagerAdapter.convertDpToPixel(CELL_MARGIN_DP, context).toInt()
    }

    /**
     * Rows of the big-cards theme as item counts: one big card, then two rows of two small cards,
     * repeating; an ad always takes a row of its own.
     */
    @JvmStatic
    fun getLayoutPattern(items: ArrayList<ItemNAd>?): ArrayList<Int> {
        // Null or empty items give an empty pattern; six plain items give [1, 2, 2, 1].
        val rows = ArrayList<Int>()
        var index = 0
        var step = 0
        val size = items?.size ?: 0
        while (index < size) {
            val wanted = if (step % 3 == 0) 1 else 2
            // A row shrinks to one item when it starts with an ad, holds the last item, or would
            // pair an item with an ad.
            val count = if (items!![index].isDfpAd || index + 1 >= size || items[index + 1].isDfpAd) 1 else wanted
            rows.add(count)
            index += count
            // Ad rows don't advance the pattern, so [a, ad, b, c] gives [1, 1, 2].
            if (!items[index - count].isDfpAd) step++
        }
        return rows
    }

    /** Big cards already shown in a section; 0 starts the pattern again (after a refresh). */
    @JvmStatic
    fun setBigCardsCount(sectionIdentifier: Int, count: Int) {
        // Overwrites the stored value; 0 starts the section again.
        bigCardsCount[sectionIdentifier] = count
    }

    /**
     * Sections that were never set read as 0.
     */
    @JvmStatic
    fun getBigCardsCount(sectionIdentifier: Int): Int = bigCardsCount[sectionIdentifier] ?: 0

    /**
     * Declared after its users, which is fine because const vals are inlined at compile time.
     */
    private const val CELL_MARGIN_DP = 8f
}
