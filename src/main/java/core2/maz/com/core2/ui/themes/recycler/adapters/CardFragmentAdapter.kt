/*
 * Sizes every card from the screen width alone and leaves rows, binding and clicks to
 * ThemeCardAdapter.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters

import android.app.Activity
import androidx.fragment.app.Fragment
import core2.maz.com.core2.data.model.ItemNAd
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.utills.getParentThumbnailOrientationCode

/**
 * The "cards" theme: centred cards 80% of the screen wide, square when the parent asks for square
 * thumbnails (orientation code 3), 16:9 otherwise.
 */
class CardFragmentAdapter(
    activity: Activity, items: ArrayList<ItemNAd>?, fragment: Fragment?, sectionIdentifier: Int, isComingFromSave: Boolean,
    mazIdIdentifier: String?, isParentLocked: Boolean, private val parent: Menu?
) : ThemeCardAdapter(activity, items, fragment, sectionIdentifier, isComingFromSave, mazIdIdentifier, isParentLocked) {
    /**
     * On a 1080-pixel screen, cards are 864 wide, and 864 high for code 3 or else 486 high; the
     * size is the same at every position.
     */
    override fun cellSize(position: Int) = (8 * screenWidth / 10).let { it to if (getParentThumbnailOrientationCode(parent) == 3) it else 9 * it / 16 }
}
