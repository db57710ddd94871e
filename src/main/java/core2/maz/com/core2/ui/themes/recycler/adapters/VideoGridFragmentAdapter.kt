/*
 * Supplies per-row cell sizes to NestedRowsAdapter from the parent menu's thumbnail orientation
 * code.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters

import android.app.Activity
import androidx.fragment.app.Fragment
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.utills.getParentThumbnailOrientationCode

/** The "videoGrid" theme: rows of cells 2/5 of the screen wide, in the parent's thumbnail shape. */
class VideoGridFragmentAdapter(
    activity: Activity, rows: ArrayList<Menu>?, fragment: Fragment?, sectionIdentifier: Int, parent: Menu?, isContentMenu: Boolean
) : NestedRowsAdapter(activity, rows, fragment, sectionIdentifier, parent, isContentMenu) {
    /**
     * All rows share one size; on a 1080-pixel screen, cells are 432 wide and 432 high for code 3,
     * 648 high for code 1, and 243 high otherwise.
     */
    override fun cellSize(row: Int) = (screenWidth * 2 / 5).let {
        it to when (getParentThumbnailOrientationCode(parent)) { 3 -> it; 1 -> 3 * it / 2; else -> 9 * it / 16 }
    }
}
