/*
 * Builds a vertical list of rows. Each row binds a fresh horizontal RecyclerView whose adapter is
 * an anonymous ThemeCardAdapter over the row menu's children from AppFeedManager, sized by the
 * subclass's cellSize for that row. Taps inside a row go to the list screen with the row's
 * children and the row menu, and also notify a ChildClickedInterface host. scrollToPosition stores
 * a wanted child index per row and rebinds that row; the bind applies the index and clears it.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment
import core2.maz.com.core2.ui.themes.videogrid.ChildClickedInterface
import core2.maz.com.core2.utills.Utils

/**
 * Themes of nested rows (hero slider, video grid): each row is a menu with its title over a
 * sideways list of its children. With [isContentMenu] the one row is the section itself and has
 * no title. scrollToPosition brings a row's list to a child.
 */
abstract class NestedRowsAdapter(
    protected val activity: Activity, rows: ArrayList<Menu>?, protected val fragment: Fragment?, protected val sectionIdentifier: Int,
    protected val parent: Menu?, private val isContentMenu: Boolean
) : RecyclerView.Adapter<NestedRowsAdapter.Row>() {

    /**
     * Each row inflates its own title and inner list; the inner list is reconfigured on every
     * bind.
     */
    class Row(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_nested_row, parent, false)) {
        val title: TextView = itemView.findViewById(R.id.rowTitle)
        val list: RecyclerView = itemView.findViewById(R.id.rowRecycler)
    }

    protected val rows = ArrayList<Menu>(rows ?: emptyList())
    /**
     * Maps a row index to the child index waiting to be scrolled to; the next bind of that row
     * consumes the entry.
     */
    private val pendingScroll = HashMap<Int, Int>()

    /** Picture size of the cells in row [row]. */
    protected abstract fun cellSize(row: Int): Pair<Int, Int>

    /**
     * Read anew on each access rather than cached.
     */
    protected val screenWidth: Int get() = activity.resources.displayMetrics.widthPixels

    /**
     * Replaces all rows; every row then rebinds and looks up its children again.
     */
    fun setUpdatedMazIdItems(newItems: ArrayList<Menu>) {
        rows.clear()
        rows.addAll(newItems)
        notifyDataSetChanged()
    }

    fun scrollToPosition(menu: Menu?, position: Int) {
        // Finds the first row whose menu has the same identifier; an unknown menu is ignored.
        val row = rows.indexOfFirst { it.identifier == menu?.identifier }
        if (row < 0) return
        pendingScroll[row] = position
        // Rebinding the row is what performs the scroll, in onBindViewHolder.
        notifyItemChanged(row)
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(parent)

    override fun onBindViewHolder(holder: Row, position: Int) {
        val rowMenu = rows[position]
        holder.title.text = rowMenu.title
        // The title is hidden for the section's own row and for untitled rows.
        holder.title.visibility = if (isContentMenu || rowMenu.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Children are looked up on every bind; a row with none shows an empty list.
        val children = AppFeedManager.getMenus(rowMenu.identifier) ?: ArrayList()
        val (width, height) = cellSize(position)
        // A new layout manager and adapter on each bind replace whatever a recycled holder carried
        // from another row, and this also resets the inner scroll.
        holder.list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        holder.list.adapter = object : ThemeCardAdapter(activity, children, fragment, sectionIdentifier, false, rowMenu.identifier,
            PurchaseHelper.getInstance().isLocked(rowMenu)) {
            override fun cellSize(position: Int) = width to height

            override fun onItemClick(menu: Menu, position: Int) {
                // A negative position means the cell is no longer bound, so the tap is ignored.
                if (position < 0) return
                // Outside a RecyclerFragment, the base click handling applies instead.
                val list = fragment as? RecyclerFragment ?: return super.onItemClick(menu, position)
                // Passes the row's children, prepared for the list adapter, and the row menu as
                // the nested context.
                list.onRowClickedEvent(menu, position, Utils.prepareListForAdapter(children, rowMenu), true, rowMenu, false)
                (fragment as? ChildClickedInterface)?.childPosition(rowMenu, position)
            }
        }
        // Applied after the adapter is set, so the inner list has items to scroll to.
        pendingScroll.remove(position)?.let { holder.list.scrollToPosition(it) }
    }
}
