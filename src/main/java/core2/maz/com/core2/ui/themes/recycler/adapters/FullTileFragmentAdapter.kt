/*
 * Sizes tiles so that spanCount of them fill the screen width, and leaves rows, binding and clicks
 * to ThemeCardAdapter.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters

import android.app.Activity
import androidx.fragment.app.Fragment
import core2.maz.com.core2.data.model.ItemNAd
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils

/** The "fullTile" theme: tiles spread over [spanCount] columns, as tall as the items' pictures. */
class FullTileFragmentAdapter(
    activity: Activity, items: ArrayList<ItemNAd>?, fragment: Fragment?, sectionIdentifier: Int, private val spanCount: Int,
    isComingFromSave: Boolean, mazIdIdentifier: String?, isParentLocked: Boolean
) : ThemeCardAdapter(activity, items, fragment, sectionIdentifier, isComingFromSave, mazIdIdentifier, isParentLocked) {
    /**
     * A span count below 1 is treated as 1 so there is no division by zero; 1080 pixels over 3
     * columns gives tiles 360 wide, and 202 high when no picture size is known.
     */
    override fun cellSize(position: Int) = (screenWidth / spanCount.coerceAtLeast(1)).let { it to ThemeUtils.getRegularViewHeight(menus, it) }
}
