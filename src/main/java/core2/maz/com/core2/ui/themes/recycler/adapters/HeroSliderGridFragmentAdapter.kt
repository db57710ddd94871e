/*
 * Supplies per-row cell sizes to NestedRowsAdapter.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters

import android.app.Activity
import androidx.fragment.app.Fragment
import core2.maz.com.core2.data.model.Menu

/** The "hero" theme: the first row is a slider of full-width 16:9 pictures, later rows smaller cells. */
class HeroSliderGridFragmentAdapter(
    activity: Activity, rows: ArrayList<Menu>?, fragment: Fragment?, sectionIdentifier: Int, parent: Menu?, isContentMenu: Boolean
) : NestedRowsAdapter(activity, rows, fragment, sectionIdentifier, parent, isContentMenu) {
    /**
     * On a 1080-pixel screen, row 0 cells are 1080 by 607 and later rows are 432 by 243, by
     * integer division.
     */
    override fun cellSize(row: Int) = (if (row == 0) screenWidth else screenWidth * 2 / 5).let { it to 9 * it / 16 }
}
