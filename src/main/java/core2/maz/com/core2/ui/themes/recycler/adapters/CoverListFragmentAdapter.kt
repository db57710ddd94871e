/*
 * Gives every cover the same size and reuses ThemeCardAdapter for rows, binding and clicks.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils
import core2.maz.com.core2.utills.AppUtils

/** The "coverList" theme: covers [width] wide; square for audio lists, else as the pictures are. */
class CoverListFragmentAdapter(
    context: Context, menus: ArrayList<Menu>?, sectionIdentifier: Int, fragment: Fragment?, private val contentType: Int,
    private val width: Int, isComingFromSave: Boolean, mazIdIdentifier: String?, isParentLocked: Boolean
) : ThemeCardAdapter(context, menus, fragment, sectionIdentifier, isComingFromSave, mazIdIdentifier, isParentLocked) {
    /**
     * The non-audio height comes from the first item with a known picture size, so all covers
     * share one shape: width 300 with a 600x900 picture gives 450, and with no size known it gives
     * 168.
     */
    override fun cellSize(position: Int) =
        width to if (contentType == AppUtils.CONTENT_TYPE_AUDIO) width else ThemeUtils.getRegularViewHeight(menus, width)
}
