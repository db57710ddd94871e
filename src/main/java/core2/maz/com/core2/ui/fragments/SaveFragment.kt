/*
 * Rebuilds the whole grid on every resume from the cached saved list, so saves and removals made
 * on other screens show when the user returns. The static flag is cleared there too, which is how
 * returning from login ends that pending state.
 */
package core2.maz.com.core2.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.R
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.ui.themes.recycler.adapters.SimpleGridAdapter
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils
import core2.maz.com.core2.utills.AppUtils

/**
 * The saved items as a grid; a tap opens the item as saved. A save that needs login sets
 * [isLaunchLoginActivity], so the screen shows the list again after the login.
 */
class SaveFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.recycler_view_layout, container, false)

    override fun onResume() {
        super.onResume()
        isLaunchLoginActivity = false
        // A resume before the view exists only clears the flag.
        val view = view ?: return
        val saved = CachingManager.getSaveItemList() ?: ArrayList()
        view.findViewById<TextView>(R.id.textNoItem).visibility = if (saved.isEmpty()) View.VISIBLE else View.GONE
        // Cell width comes from the screen width through the theme's regular-width rule.
        val width = ThemeUtils.getRegularViewWidth(this, AppUtils.getDisplayMetrics(requireActivity()).widthPixels)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(context, ThemeUtils.getSimpleGridSpanCount(this))
        // Items are copied into a new list, and each cell is 16:9: a 320 px column is 180 px tall.
        recyclerView.adapter = SimpleGridAdapter(requireActivity(), ArrayList(saved), this, width, 9 * width / 16, 0, false)
    }

    companion object {
        /** Set when saving sent the user to log in first. */
        @JvmField
        var isLaunchLoginActivity = false
    }
}
