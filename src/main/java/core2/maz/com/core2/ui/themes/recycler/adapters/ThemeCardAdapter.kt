/*
 * Holds the card cell and the base adapter shared by the flat themes. ThemeCardAdapter filters its
 * input to non-ad menus once and asks the subclass for each cell's pixel size. It then binds a
 * ThemeCell whose tap calls back into onItemClick with the holder's current position. Clicks go to
 * the list screen's row handler when the fragment is a RecyclerFragment; otherwise they go
 * straight to ThemeClickUtils with the adapter's full menu list and flags.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.torritra.customLayouts.image.MazImageView
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.model.ItemNAd
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.usersync.RememberSpot
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils
import core2.maz.com.core2.utills.ImageCoverHandler
import core2.maz.com.core2.utills.isShowPlayIcon
import core2.maz.com.core2.utills.isTVODLocked

/**
 * One picture cell of a theme (grid, edge, list, cards, tiles, covers): picture at the theme's
 * size, title, play icon, lock and watch progress. A tap goes through the list screen's row click.
 */
class ThemeCell(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.simple_grid_layout_item, parent, false)) {
    private val container: ConstraintLayout = itemView.findViewById(R.id.cvRootContainer)
    private val image: MazImageView = itemView.findViewById(R.id.simpleGridImage)
    private val play: ImageView = itemView.findViewById(R.id.ivCoverPlayVideo)
    private val lock: ImageView = itemView.findViewById(R.id.ivLock)
    private val title: TextView = itemView.findViewById(R.id.simpleGridTitle)
    private val progress: ProgressBar = itemView.findViewById(R.id.rememberSpot)

    fun bind(menu: Menu, width: Int, height: Int, parentLocked: Boolean, onClick: () -> Unit) {
        // The picture view takes the theme's size before loading, so the loader and the layout
        // work with the same dimensions.
        image.layoutParams = image.layoutParams.apply { this.width = width; this.height = height }
        image.clear()
        // The URL is picked from the item's sizes for this width, with the plain image passed as
        // the fallback argument.
        ImageCoverHandler.loadImage(menu.image, ImageCoverHandler.getBestImageUrl(menu.sizes, width, menu.image), image, width, height)
        image.contentDescription = menu.imageAltTag
        title.text = menu.title
        // The play icon shows only for video and audio types, matched case-insensitively, and only
        // when play icons are enabled.
        play.visibility = if (isShowPlayIcon() && ("vid".equals(menu.type, true) || "audio".equals(menu.type, true))) View.VISIBLE else View.GONE
        // When AppConstants.isTvodApp is true, the item's own TVOD lock decides; otherwise the
        // lock flag handed to bind decides.
        val locked = if (AppConstants.isTvodApp()) isTVODLocked(menu) else parentLocked
        lock.visibility = if (locked) View.VISIBLE else View.GONE
        // Menus have no watch progress; for other items the remembered fraction becomes a percent,
        // so 0.25 shows as 25.
        if ("menu".equals(menu.type, true)) {
            progress.visibility = View.GONE
        } else {
            progress.visibility = View.VISIBLE
            progress.progress = (RememberSpot.getInstance(itemView.context).getPercentage(menu) * 100).toInt()
        }
        // Runs on every bind, because a recycled cell may still carry the alpha set for its
        // previous item.
        ThemeUtils.checkForOffline(menu.identifier, menu.type, container, itemView, title, null, image, lock)
        // The listener is replaced on every bind, so a recycled cell never fires an old item's
        // click.
        itemView.setOnClickListener { onClick() }
    }
}

/**
 * The rows of a theme: the items without ad slots, each drawn as a [ThemeCell] of the size the
 * theme gives. setUpdatedMazIdItems swaps the rows of a personalised (maz id) feed.
 */
abstract class ThemeCardAdapter(
    protected val context: Context, items: List<ItemNAd>?, protected val fragment: Fragment?, protected val sectionIdentifier: Int,
    protected val isComingFromSave: Boolean, protected val mazIdIdentifier: String?, protected val isParentLocked: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only non-ad menus; adapter positions index this list directly.
     */
    protected val menus = ArrayList<Menu>()

    init {
        // Ad slots and non-menu items are skipped, so positions can differ from the input list's
        // indexes.
        items?.forEach { if (it is Menu && !it.isDfpAd) menus.add(it) }
    }

    /** Width and height in pixels of the picture at [position]. */
    protected abstract fun cellSize(position: Int): Pair<Int, Int>

    /**
     * Read anew on each access rather than cached.
     */
    protected val screenWidth: Int get() = context.resources.displayMetrics.widthPixels

    /**
     * Takes the new items as given, without the ad filter that init applies; it is open so the
     * mosaic adapter can rebuild its tiles instead.
     */
    open fun setUpdatedMazIdItems(newItems: ArrayList<Menu>) {
        menus.clear()
        menus.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount() = menus.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ThemeCell(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (width, height) = cellSize(position)
        // The click reads the holder's position at tap time rather than the bound position, since
        // items may have moved after binding.
        val menu = menus[position]
        (holder as ThemeCell).bind(menu, width, height, isParentLocked) { onItemClick(menu, holder.bindingAdapterPosition) }
    }

    protected open fun onItemClick(menu: Menu, position: Int) {
        // A negative position means the cell is no longer bound, so the tap is ignored.
        if (position < 0) return
        val list = fragment as? RecyclerFragment
        if (list != null) {
            list.onRowClickedEvent(menu, position, null, false, null, false)
        } else {
            // Without a list screen, the full menu list and this adapter's save flag, maz id and
            // section are passed on, with the fragment's parent as the host fragment.
            ThemeClickUtils.onRowClickedEvent(context as? Activity, menu, position, menus, null, isComingFromSave, false, false,
                mazIdIdentifier, sectionIdentifier, fragment?.parentFragment, false, false, false)
        }
    }

    /** Children of [menu] in the feed, for the nested rows. */
    protected fun childrenOf(menu: Menu): ArrayList<Menu> = AppFeedManager.getMenus(menu.identifier) ?: ArrayList()
}
