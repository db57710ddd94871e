/*
 * Lays out a section as horizontal rows built on the fly. Each adapter position is one row, whose
 * item count comes from the pattern list, and the row's cells are ThemeCell views added straight
 * into a LinearLayout. The pattern must stay matched to the items, so setUpdatedMazIdItems
 * rebuilds both together. It also resets the section's big-card counter in ThemeUtils, which
 * binding then raises as single-card rows appear.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters

import android.app.Activity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.data.model.ItemNAd
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils

/**
 * The "bigcards" theme: rows of one big card or two half-width cards, as [pattern] gives the item
 * count of each row (ThemeUtils.getLayoutPattern); cards are [width] wide in total, 16:9.
 */
class BigCardsFragmentAdapter(
    private val activity: Activity, items: ArrayList<ItemNAd>?, private val fragment: Fragment?, pattern: ArrayList<Int>?,
    private val width: Int, private val sectionIdentifier: Int
) : RecyclerView.Adapter<BigCardsFragmentAdapter.CardRow>() {

    class CardRow(val row: LinearLayout) : RecyclerView.ViewHolder(row)

    /**
     * Copies, so clearing and refilling on update never touches the caller's lists.
     */
    private val items = ArrayList<ItemNAd>(items ?: emptyList())
    private val pattern = ArrayList<Int>(pattern ?: emptyList())

    fun setUpdatedMazIdItems(newItems: ArrayList<Menu>) {
        items.clear()
        items.addAll(newItems)
        pattern.clear()
        pattern.addAll(ThemeUtils.getLayoutPattern(items))
        ThemeUtils.setBigCardsCount(sectionIdentifier, 0)
        notifyDataSetChanged()
    }

    override fun getItemCount() = pattern.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CardRow(LinearLayout(parent.context).apply { orientation = LinearLayout.HORIZONTAL })

    override fun onBindViewHolder(holder: CardRow, position: Int) {
        // A row's first item index is the sum of the counts before it; with pattern [1, 2, 2], row
        // 2 starts at item 3.
        val start = pattern.take(position).sum()
        val count = pattern[position]
        // The counter keeps the largest row number seen plus one, so binding row 3 after row 0
        // stores 4, and scrolling back never lowers it.
        if (count == 1) ThemeUtils.setBigCardsCount(sectionIdentifier, maxOf(ThemeUtils.getBigCardsCount(sectionIdentifier), position + 1))
        // Holders are recycled, so old cells are dropped before the row is refilled.
        holder.row.removeAllViews()
        // Two-card rows split the width in half; a 1080-pixel width gives cells 540 wide and 303
        // high.
        val cellWidth = width / count
        // minOf stops the last row at the list end if the pattern claims more items than exist.
        for (index in start until minOf(start + count, items.size)) {
            // Entries that are not Menu instances draw nothing in their slot.
            val menu = items[index] as? Menu ?: continue
            val cell = ThemeCell(holder.row)
            val parent = AppFeedManager.getParent(menu.identifier)
            // The lock shows when the item's feed parent is locked by purchase.
            cell.bind(menu, cellWidth, 9 * cellWidth / 16, parent != null && PurchaseHelper.getInstance().isLocked(parent)) {
                val list = fragment as? core2.maz.com.core2.ui.themes.recycler.RecyclerFragment
                // Taps reach only a RecyclerFragment host; under any other fragment the safe call
                // does nothing.
                list?.onRowClickedEvent(menu, index, null, false, null, false)
            }
            holder.row.addView(cell.itemView)
        }
    }
}
