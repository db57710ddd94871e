/*
 * Feeds a ViewPager2 with one ExtrasItemListingFragment per extras menu. Each page gets its own
 * menu, the shared parent menu, the parent id, its tab index and the save flag through the
 * fragment's arguments. FragmentStateAdapter can then create and restore pages from those
 * arguments alone.
 */
package core2.maz.com.core2.ui.themes.interstitial.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.ui.themes.interstitial.ExtrasItemListingFragment

/** One tab per extras menu of an item page (trailers, bonus clips, ...), each a listing of its items. */
class InterstitialExtrasPagerAdapter(
    fragment: Fragment, private val extrasMenus: ArrayList<Menu>?, private val parentMenu: Menu?,
    private val isComingFromSave: Boolean, private val mazIdIdentifier: String?
) : FragmentStateAdapter(fragment) {

    /**
     * A null extras list gives zero pages, so the pager asks for no fragments.
     */
    override fun getItemCount() = extrasMenus?.size ?: 0

    override fun createFragment(position: Int): Fragment {
        val fragment = ExtrasItemListingFragment()
        fragment.arguments = Bundle().apply {
            putSerializable("parentMenu", parentMenu)
            // The position always matches a valid index, because the pager only asks for positions
            // below getItemCount.
            putSerializable("menu", extrasMenus?.get(position))
            putString("parentId", mazIdIdentifier)
            putInt("extras_tab_position", position)
            putBoolean("is_comimg_from_save_fragment", isComingFromSave)
        }
        return fragment
    }
}
