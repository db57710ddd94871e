/*
 * Gives ThemeCardAdapter one thumbnail size for all rows.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters

import android.app.Activity
import androidx.fragment.app.Fragment
import core2.maz.com.core2.data.model.ItemNAd

/** The "list" theme: a row per item with a 16:9 thumbnail a third of the screen wide. */
class ListViewAdapter(
    items: ArrayList<ItemNAd>?, activity: Activity, fragment: Fragment?, sectionIdentifier: Int, isComingFromSave: Boolean,
    mazIdIdentifier: String?, isParentLocked: Boolean
) : ThemeCardAdapter(activity, items, fragment, sectionIdentifier, isComingFromSave, mazIdIdentifier, isParentLocked) {
    /**
     * Integer division: a 1080-pixel screen gives 360 by 202, and the size does not depend on
     * position.
     */
    override fun cellSize(position: Int) = (screenWidth / 3).let { it to 9 * it / 16 }
}
