/*
 * Binds each feed item to one full-page image whose source is chosen for the screen width. Taps
 * are reported through the onOpen callback the owner supplies.
 */
package core2.maz.com.core2.ui.adapter

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torritra.customLayouts.image.MazImageView
import core2.maz.com.core2.R
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.utills.ImageCoverHandler

/** The pages of the banner under the main toolbar: one image per item, a tap opens the item. */
class BannerViewPagerAdapter(
    private val activity: Activity,
    private val items: List<Menu>,
    private val onOpen: (Menu) -> Unit
) : RecyclerView.Adapter<BannerViewPagerAdapter.BannerHolder>() {

    /**
     * The inflated layout root must itself be a MazImageView, or the cast in onCreateViewHolder
     * fails.
     */
    class BannerHolder(val image: MazImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BannerHolder(LayoutInflater.from(activity).inflate(R.layout.item_banner, parent, false) as MazImageView)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: BannerHolder, position: Int) {
        val menu = items[position]
        // Uses the display width, not the view's own width, to pick among the item's image sizes.
        val width = activity.resources.displayMetrics.widthPixels
        ImageCoverHandler.loadImage(menu.image, ImageCoverHandler.getBestImageUrl(menu.sizes, width, menu.image), holder.image)
        holder.image.contentDescription = menu.imageAltTag
        holder.image.setOnClickListener { onOpen(menu) }
    }

    companion object {
        /**
         * Converts density-independent pixels with the current display density: 16 dp on a screen
         * of density 2.0 gives 32 px.
         */
        @JvmStatic
        fun convertDpToPixel(dp: Float, context: Context): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }
}
