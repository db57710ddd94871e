/*
 * Shows the child menus of one extras menu as a vertical list. onCreateView inflates the layout
 * and reads the menu, parent menu and parent id from the fragment arguments, then calls
 * setAdapter, which builds an ExtrasItemAdapter from those fields. The argument reads must come
 * before setAdapter, because the adapter is built from the values they fill in.
 */
package core2.maz.com.core2.ui.themes.interstitial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.ui.themes.interstitial.adapter.ExtrasItemAdapter

class ExtrasItemListingFragment : Fragment() {
    private var mazIdIdentifier: String? = null
    private var isComingFromSave: Boolean? = false
    private var linearLayoutManager: LinearLayoutManager? = null
    private var recyclerView: RecyclerView? = null
    private var extrasTabPosition = 0
    private var textNoItem: TextView? = null
    private var extrasModel: Menu? = null
    private var parentMenu: Menu? = null
    private var adapter: ExtrasItemAdapter? = null
    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.extras_item_listing_layout,container,false)
        recyclerView = rootView.findViewById(R.id.recyclerView)
        textNoItem = rootView.findViewById(R.id.textNoItem)
        parentMenu = arguments?.getSerializable("parentMenu") as Menu?
        isComingFromSave = arguments?.getBoolean("is_comimg_from_save_fragment",false)
        // The arguments bundle must be present here, since the !! throws a NullPointerException
        // when it is null. A missing key only falls back to 0.
        extrasTabPosition = arguments?.getInt("extras_tab_position",0)!!
        mazIdIdentifier = arguments?.getString("parentId")
        extrasModel = arguments?.getSerializable("menu") as Menu?
        setAdapter()
        return rootView

    }

    private fun setAdapter() {
        // Rows come from AppFeedManager.getMenus, keyed by the extras menu's identifier. When no
        // menu argument was passed, null is handed to it instead.
        adapter = ExtrasItemAdapter(requireActivity(),AppFeedManager.getMenus(extrasModel?.identifier),parentMenu,mazIdIdentifier)
        linearLayoutManager = LinearLayoutManager(requireActivity(),LinearLayoutManager.VERTICAL,false)
        recyclerView?.layoutManager = linearLayoutManager
        recyclerView?.adapter = adapter
    }

}
