/*
 * Draws the shared ThemeCardAdapter cells at one fixed size passed in by the caller.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import core2.maz.com.core2.data.model.ItemNAd

/** The "edge" theme: one row of cells of the size the centring layout manager measured. */
class EdgeViewAdapter(
    context: Context, items: ArrayList<ItemNAd>?, private val width: Int, private val height: Int, fragment: Fragment?,
    sectionIdentifier: Int, isComingFromSave: Boolean, mazIdIdentifier: String?, isParentLocked: Boolean
) : ThemeCardAdapter(context, items, fragment, sectionIdentifier, isComingFromSave, mazIdIdentifier, isParentLocked) {
    /**
     * The same width and height serve every position, so all cells line up in the row.
     */
    override fun cellSize(position: Int) = width to height
}
