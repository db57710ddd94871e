/*
 * Copies the item-and-ad list into a list of menus only, then binds each row from the feed's
 * caches: image, texts, lock state, save state and download progress. The view type is recomputed
 * from the shared download progress map on every call, so a rebound row switches type as downloads
 * start and finish. Row and save-icon taps go back to the search fragment, which does the opening
 * and the saving.
 */
package core2.maz.com.core2.ui.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torritra.customLayouts.image.MazImageView
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.model.ItemNAd
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.actionitems.save.SaveActionItem
import core2.maz.com.core2.features.actionitems.save.SaveUtils
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.ui.themes.search.SearchFragment
import core2.maz.com.core2.utills.ImageCoverHandler
import core2.maz.com.core2.utills.getDownloadedID
import core2.maz.com.core2.utills.isTVODLocked

/**
 * The search results: picture, title, subtitle, lock and save icon per row; a row of an item that
 * is downloading (view type [TYPE_DOWNLOADING]) also shows its download progress.
 */
class SearchListViewAdapter(
    items: ArrayList<ItemNAd>?, private val context: Context?, private val lastQuery: String,
    private val fragment: SearchFragment, private val sectionIdentifier: Int
) : RecyclerView.Adapter<SearchListViewAdapter.ResultRow>() {

    class ResultRow(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_result, parent, false)) {
        val image: MazImageView = itemView.findViewById(R.id.searchItemImage)
        val title: TextView = itemView.findViewById(R.id.searchItemTitle)
        val subtitle: TextView = itemView.findViewById(R.id.searchItemSubtitle)
        val progress: ProgressBar = itemView.findViewById(R.id.downloadingProgress)
        val lock: ImageView = itemView.findViewById(R.id.ivLock)
        val save: ImageView = itemView.findViewById(R.id.ivSave)
    }

    /**
     * Ads and anything that is not a Menu are dropped once, at construction. A null list gives no
     * rows, and every position indexes this filtered list, not the original one.
     */
    private val menus = ArrayList<Menu>().apply { items?.forEach { if (it is Menu && !it.isDfpAd) add(it) } }

    override fun getItemCount() = menus.size

    override fun getItemViewType(position: Int): Int =
        if (AppFeedManager.progressMap?.containsKey(getDownloadedID(menus[position])) == true) TYPE_DOWNLOADING else TYPE_RESULT

    /**
     * Both view types use the same row layout; the type only decides whether the progress bar
     * shows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ResultRow(parent)

    override fun onBindViewHolder(holder: ResultRow, position: Int) {
        val menu = menus[position]
        holder.title.text = menu.title
        holder.subtitle.text = menu.subtitle
        holder.subtitle.visibility = if (menu.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        val width = holder.image.layoutParams.width
        // Clearing first stops a recycled row from briefly showing the previous result's image.
        holder.image.clear()
        ImageCoverHandler.loadImage(menu.image, ImageCoverHandler.getBestImageUrl(menu.sizes, width, menu.image), holder.image)
        holder.image.contentDescription = menu.imageAltTag
        val parent = AppFeedManager.getParent(menu.identifier)
        // TVOD apps check the item itself. Other apps check the parent's purchase state, and an
        // item with no parent is never locked.
        val locked = if (AppConstants.isTvodApp()) isTVODLocked(menu) else parent != null && PurchaseHelper.getInstance().isLocked(parent)
        holder.lock.visibility = if (locked) View.VISIBLE else View.GONE
        if (getItemViewType(position) == TYPE_DOWNLOADING) {
            holder.progress.visibility = View.VISIBLE
            // A download removed from the map between the type check and this read shows a
            // progress of 0.
            holder.progress.progress = AppFeedManager.progressMap[getDownloadedID(menu)] ?: 0
        } else {
            holder.progress.visibility = View.GONE
        }
        (context as? Activity)?.let { SaveUtils.handleSaveStatus(menu, holder.save, it) }
        holder.save.setOnClickListener {
            // The adapter position is read at click time, so a row that has moved since binding
            // reports its current place.
            SaveUtils.onSavedIconClickEvent(context, fragment, SaveActionItem(menu, holder.bindingAdapterPosition, false, false, false, false))
        }
        holder.itemView.setOnClickListener { onRowClickedEvent(menu, holder.bindingAdapterPosition, false) }
    }

    /** Redraws a row after its save state changed. */
    fun handleSaveAction(menu: Menu, position: Int) {
        // Trusts the given position only if it still holds the same item, and otherwise searches.
        // Position 5 with the item now at 3 redraws row 3; an item no longer listed redraws
        // nothing.
        val index = if (position in menus.indices && menus[position] == menu) position else menus.indexOf(menu)
        if (index >= 0) notifyItemChanged(index)
    }

    /** Opens a result; [isFromInterstitial] plays it at once (the item page asked for it). */
    fun onRowClickedEvent(menu: Menu, position: Int, isFromInterstitial: Boolean) {
        val activity = context as? Activity ?: fragment.activity ?: return
        // A row no longer bound reports a negative position, and such a tap is ignored.
        if (position < 0) return
        fragment.onClickMenuItem(activity, position, menu.identifier, isFromInterstitial)
    }

    companion object {
        const val TYPE_RESULT = 0
        const val TYPE_DOWNLOADING = 4
    }
}
