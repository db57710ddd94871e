/*
 * Each instance reads its section index and search flag from its arguments and builds the matching
 * screen once into its own container. Further screens are then swapped into that container on a
 * child back stack. MainActivity drives it from outside: replaceFragment pushes a screen and sets
 * the toolbar title, and popInnerScreen undoes one push. Resume and pause pass the tab's
 * visibility to a player screen. Every screen gets its rows, parent id and title through argument
 * keys.
 */
package core2.maz.com.core2.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.epg.EPGVerticalFragment
import core2.maz.com.core2.features.epg.EpgLayoutFragment
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.themes.downloads.DownloadSeriesFragment
import core2.maz.com.core2.ui.themes.downloads.DownloadsFragment
import core2.maz.com.core2.ui.themes.more.MoreFragment
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment
import core2.maz.com.core2.ui.themes.search.SearchFragment
import core2.maz.com.core2.utills.AppUtils
import java.io.Serializable

/**
 * One tab of the main pager (or the search screen): it holds the section's screen as a child
 * fragment and stacks the screens opened inside the section (submenus, series) on top of it.
 */
open class BaseFragment : Fragment() {

    /**
     * An index into the feed's sections list, not an identifier string. An index out of range
     * gives a null section.
     */
    @JvmField
    var sectionIdentifier: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sectionIdentifier = arguments?.getInt(KEY_SECTION, 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_base, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped when a child already sits in the container, as after a restore, so the first
        // screen is never added twice.
        if (view.findViewById<View>(R.id.baseContainer) == null || childFragmentManager.findFragmentById(R.id.baseContainer) != null) return
        val content = if (arguments?.getBoolean(KEY_SEARCH, false) == true) SearchFragment()
        else sectionFragment(CachingManager.getAppFeed()?.sections?.getOrNull(sectionIdentifier))
        // Committed at once, so the child exists before this fragment's onResume looks for it.
        childFragmentManager.beginTransaction().add(R.id.baseContainer, content).commitNow()
    }

    // The pager resumes only the shown tab: a section's player takes that as its visibility hint.
    override fun onResume() {
        (childFragmentManager.findFragmentById(R.id.baseContainer) as? VideoFragment)?.setUserVisibleHint(true)
        super.onResume()
    }

    override fun onPause() {
        (childFragmentManager.findFragmentById(R.id.baseContainer) as? VideoFragment)?.setUserVisibleHint(false)
        super.onPause()
    }

    /**
     * The screen a section opens with: the settings list for a section of setting rows (rows with
     * an action), the programme guide (a list on phones, the grid on tablets), the downloads, the
     * player for a live section, the saved items, else the themed list.
     */
    private fun sectionFragment(section: Menu?): Fragment {
        val menus = AppFeedManager.getMenus(section?.identifier) ?: ArrayList()
        val args = Bundle()
        // The list must be serializable to go into the bundle. A missing section or menu list
        // gives an empty one.
        args.putSerializable("list", menus as Serializable)
        args.putString("parentId", section?.identifier)
        args.putString("title", section?.title)
        args.putInt("section_identifier", sectionIdentifier)
        val fragment: Fragment = when {
            // Checked first, so a section whose rows all have actions opens settings whatever its
            // type. An empty list is excluded because all() is true when there are no elements.
            menus.isNotEmpty() && menus.all { !it.action.isNullOrEmpty() } -> MoreFragment()
            "live".equals(section?.type, true) || "svideo".equals(section?.type, true) || "fake".equals(section?.type, true) -> {
                // A live or svideo section gets itself as the single row; a fake section keeps its
                // own rows.
                if (!"fake".equals(section?.type, true)) args.putSerializable("list", arrayListOf(section))
                VideoFragment()
            }
            "epg".equals(section?.layout, true) -> if (AppUtils.isSmartPhone(activity)) EPGVerticalFragment() else EpgLayoutFragment()
            "download".equals(section?.layout, true) -> DownloadsFragment()
            MazIdUtils.isMazIdFeedTypeSave(section) -> SaveFragment()
            else -> RecyclerFragment()
        }
        fragment.arguments = args
        return fragment
    }

    /**
     * Opens a screen inside this section: "StandardMenu" a settings submenu, "downloadSeries" the
     * seasons of a downloaded series, the saved items for a "save" user list, anything else a themed list of [menus]. The toolbar takes
     * [title] and back returns to the previous screen of the section.
     */
    fun replaceFragment(
        title: String?, sectionId: Int, menus: ArrayList<Menu>?, tag: String?, mazIdIdentifier: String?,
        currentSection: Int, menu: Menu?, activity: MainActivity?, identifier: String?, extras: Bundle?
    ) {
        val args = extras ?: Bundle()
        args.putSerializable("list", (menus ?: ArrayList<Menu>()) as Serializable)
        // The parent id falls back from the explicit identifier to the menu's, then to
        // mazIdIdentifier.
        args.putString("parentId", identifier ?: menu?.identifier ?: mazIdIdentifier)
        args.putString("title", title)
        val fragment: Fragment = if ("StandardMenu" == tag) MoreFragment() else if ("downloadSeries" == tag) DownloadSeriesFragment() else if (MazIdUtils.isMazIdFeedTypeSave(menu)) SaveFragment() else RecyclerFragment()
        fragment.arguments = args
        // The tag names both the fragment and its back stack entry. Each call adds one entry for
        // popInnerScreen to undo.
        childFragmentManager.beginTransaction().replace(R.id.baseContainer, fragment, tag).addToBackStack(tag).commit()
        // An empty title leaves the toolbar as it was.
        if (!title.isNullOrEmpty()) activity?.setTitle(title, sectionId)
    }

    /** Pops a screen opened inside the section; false when the section's first screen shows. */
    fun popInnerScreen(): Boolean {
        // Also returns false when the fragment is detached, so the caller handles back itself.
        if (!isAdded || childFragmentManager.backStackEntryCount == 0) return false
        childFragmentManager.popBackStackImmediate()
        return true
    }

    companion object {
        const val KEY_SECTION = "sectionIdentifier"
        private const val KEY_SEARCH = "isSearch"

        @JvmStatic
        fun newInstance(sectionIdentifier: Int, isSearch: Boolean = false): BaseFragment {
            val fragment = BaseFragment()
            fragment.arguments = Bundle().apply {
                putInt(KEY_SECTION, sectionIdentifier)
                putBoolean(KEY_SEARCH, isSearch)
            }
            return fragment
        }
    }
}
