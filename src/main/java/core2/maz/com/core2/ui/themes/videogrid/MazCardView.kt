/*
 * Builds a card that holds a cropped picture with a centred play icon over it, hidden at first.
 * setData resizes the card to a given pixel size and reloads the picture from the item's image
 * data.
 */
package core2.maz.com.core2.ui.themes.videogrid

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.torritra.customLayouts.image.MazImageView
import core2.maz.com.core2.R
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.utills.ImageCoverHandler

/** A rounded card with an item's picture and a play icon over it (programme guide cells). */
class MazCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {

    /**
     * Initialised before the init block runs, so the picture becomes the card's first child and
     * the play icon added later draws above it.
     */
    private val image = MazImageView(context)

    /** The play icon; shown on the programme that is on air. */
    val ivCoverPlayVideo: View

    init {
        // Center-crop fills the whole card and cuts off what sticks out, so pictures of any ratio
        // keep their proportions.
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(image, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Starts hidden; callers show it through this public view.
        ivCoverPlayVideo = ImageView(context).apply { setImageResource(R.drawable.watch_play); visibility = View.GONE }
        addView(ivCoverPlayVideo, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /** Sizes the card to [size] (x width, y height, pixels) and loads the item's best-fit picture. */
    fun setData(item: Item?, size: PointF) {
        val width = size.x.toInt()
        val height = size.y.toInt()
        // A card without layout params keeps its size. Assigning the params back makes the view
        // request a new layout with the new width and height.
        layoutParams = layoutParams?.apply { this.width = width; this.height = height }
        // Cleared first, so a recycled card whose item has no image shows nothing rather than the
        // previous picture.
        image.clear()
        if (item?.image != null) {
            // The card's pixel width and the item's sizes choose the url, with item.image passed
            // along as well. Width and height also go to the loader.
            ImageCoverHandler.loadImage(item.image, ImageCoverHandler.getBestImageUrl(item.sizes, width, item.image), image, width, height)
            image.contentDescription = item.imageAltTag
        }
    }
}
