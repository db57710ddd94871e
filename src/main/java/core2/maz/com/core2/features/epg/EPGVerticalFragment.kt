/*
 * Builds a schedule screen that pages through one child fragment per date for a chosen menu.
 * onViewCreated reads the arguments to find a parent item and its child menus, fills the shared
 * date list, and then builds a ViewPager2 adapter for the first menu. A TabLayout of date headers
 * is linked to that pager, and the header text tracks the selected tab. A spinner of menu titles
 * swaps in a new adapter for the chosen menu. parseBundle and setData must run before the adapter,
 * header and tabs are built, because all three index into menuList and dateItems.
 */
package core2.maz.com.core2.features.epg

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.utills.AppUtils

class EPGVerticalFragment : Fragment() {

    /**
     * Filled once per view creation by setData. The same index is shared by the tabs, the pager
     * pages and the header text.
     */
    private var dateItems: ArrayList<HorizontalDateItem> = ArrayList()
    /**
     * Replaced in parseBundle by the feed lookup, which may give null. It stays an empty list when
     * there are no arguments.
     */
    private var menuList: ArrayList<Menu>? = ArrayList()
    var viewPagerAdapter: ViewPagerAdapter? = null
    var viewPager: ViewPager2? = null
    var tabLayout: TabLayout? = null
    private var calenderDateTV: AppCompatTextView? = null

    private var primaryTypeface: Typeface? = null

    private var secondaryTypeface: Typeface? = null

    var spinnerChannels: Spinner? = null
    private var mHelper: PurchaseHelper? = null
    private var parent: Menu? = null
    private var title: String = ""
    private var mazIdIdentifier: String = ""
    /**
     * Read from the "section_identifier" argument (0 if the key is absent) and passed to the
     * activity in onViewCreated and onResume.
     */
    var sectionIdentifier: Int = 0
    private var menuNew: Menu? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.epg_vertical, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mHelper = PurchaseHelper.getInstance()
        // Order matters here: menuList must be loaded before the adapter is built, and dateItems
        // before the header text is set.
        parseBundle()
        setData()
        if (title.isNotEmpty()) {
            // The cast throws if the host activity is not a MainActivity.
            val activityMain = requireActivity() as MainActivity?
            activityMain?.setTitle(title, sectionIdentifier)
        }
        spinnerChannels = view.findViewById(R.id.spinnerChannels)
        viewPager = view.findViewById(R.id.viewPager)

        // When menuList is null or empty the adapter stays null and
        // the tabs below are never attached.
        viewPagerAdapter = menuList?.getOrNull(0)?.let { element ->
            ViewPagerAdapter(
                this,
                dateItems,
                element
            )
        }
        // Swiping is off, so pages change only when a date tab is chosen.
        viewPager?.isUserInputEnabled = false
        viewPager?.adapter = viewPagerAdapter
        tabLayout = view.findViewById(R.id.calenderDateTabLayout)
        calenderDateTV = view.findViewById(R.id.calenderDateTV)
        // Needs at least one date, or indexing throws.
        calenderDateTV?.text = AppUtils.getEPGVerticalFormattedDate(dateItems[0].date)
        // The underline indicator is hidden; the selected tab is marked by the bg_epg_selected
        // background instead.
        tabLayout?.setSelectedTabIndicatorHeight(0)

        primaryTypeface = FontManger.getTypeface(FontManger.getPrimaryFontName(requireContext()))
        secondaryTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(requireContext()))
        // The secondary font is the unselected style and the primary font is the selected style.
        secondaryTypeface?.let { typeface ->
            calenderDateTV?.typeface = typeface
        }

        // Both callbacks expect the custom view that the mediator sets for each tab. The !! throws
        // if a tab has none. The text colour is white in both states, so only the background and
        // font change.
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val customView = tab.customView
                val textViewDate = customView?.findViewById<AppCompatTextView>(R.id.textViewDate)
                val textViewDayOfWeek =
                    customView?.findViewById<AppCompatTextView>(R.id.textViewDayOfWeek)!!
                textViewDate?.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.white
                    )
                )
                textViewDate?.background = ContextCompat.getDrawable(
                    requireActivity(),
                    R.drawable.bg_epg_selected
                )
                // tab.position indexes dateItems, so the list must have an entry for every tab.
                calenderDateTV?.text = AppUtils.getEPGVerticalFormattedDate(dateItems[tab.position].date)

                primaryTypeface?.let { typeface ->
                    textViewDate?.typeface = typeface
                    textViewDayOfWeek.typeface = typeface
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val customView = tab.customView
                val textViewDate = customView?.findViewById<AppCompatTextView>(R.id.textViewDate)
                val textViewDayOfWeek =
                    customView?.findViewById<AppCompatTextView>(R.id.textViewDayOfWeek)!!
                textViewDate?.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.white
                    )
                )
                textViewDate?.background = null
                secondaryTypeface?.let { typeface ->
                    textViewDate?.typeface = typeface
                    textViewDayOfWeek.typeface = typeface
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The adapter is null when no menu was found, so in that case no tabs are created.
        if (viewPager?.adapter != null) {
            // With autoRefresh true, the tabs are rebuilt when the attached adapter reports data
            // changes. With smoothScroll false, tapping a tab jumps straight to its page.
            TabLayoutMediator(tabLayout!!, viewPager!!, true, false) { tab, position ->
                val tabItemBinding = LayoutInflater.from(activity).inflate(R.layout.item_epg_header, null)
                    val textViewDayOfWeek: AppCompatTextView =
                        tabItemBinding.findViewById(R.id.textViewDayOfWeek)
                    val textViewDate: AppCompatTextView =
                        tabItemBinding.findViewById(R.id.textViewDate)
                    // The date view shows the value from getDateOfWeekFromUTC, and the day view
                    // below it shows getDayfWeekFromUTC, both for this tab's date.
                    textViewDate.text = AppUtils.getDateOfWeekFromUTC(dateItems[position].date).toString()
                    textViewDayOfWeek.text =
                        AppUtils.getDayfWeekFromUTC(dateItems[position].date)

                // if date is selected, then highlight the date
                if (dateItems[position].isSelected && tab.isSelected) {
                    textViewDate.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.white
                        )
                    )
                    textViewDate.background = ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.bg_epg_selected
                    )
                } else {
                    textViewDate.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.white
                        )
                    )
                    textViewDate.background = null
                }

                // This must be set so that onTabSelected and onTabUnselected can find textViewDate
                // through tab.customView.
                tab.setCustomView(tabItemBinding)

                // apply custom font for tab items
                secondaryTypeface?.let { typeface ->
                    textViewDate.typeface = typeface
                    textViewDayOfWeek.typeface = typeface
                }
            }.attach()
        }

        setUpSpinner()
    }

    /**
     * "parentId" serves both as the stored identifier and as the key for looking up the parent.
     * Its menus are then fetched by the parent's identifier. A missing string key becomes the text
     * "null" through toString, not an empty string.
     */
    private fun parseBundle() {
        if (arguments != null) {
            title = requireArguments().getString("title").toString()
            mazIdIdentifier =
                requireArguments().getString("parentId").toString()
            parent = AppFeedManager.getItem(requireArguments().getString("parentId"))
            menuList = AppFeedManager.getMenus(parent?.identifier)
            sectionIdentifier =
                requireArguments().getInt("section_identifier")
        }
    }

     /**
      * The titles keep menuList order, so a spinner position is a direct index into menuList.
      */
     private fun setUpSpinner() {
        val options: MutableList<String> = ArrayList()
        for (menuItem in menuList ?: arrayListOf()) {
            options.add(menuItem.title)
        }
        val adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            options.toTypedArray()
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerChannels?.adapter = adapter
        spinnerChannels?.visibility = View.VISIBLE

        spinnerChannels?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Only the selected item's displayed text gets the primary font; dropdown rows keep
            // the default.
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                val textView = view.findViewById<TextView>(android.R.id.text1)
                primaryTypeface?.let { typeface ->
                    if (textView != null) {
                        textView.typeface = typeface
                    }
                }

                // Each selection builds a fresh adapter for that menu, with pages for the same
                // dates. The position is always in range because the spinner's options came from
                // this same list.
                viewPagerAdapter = menuList?.get(position)?.let { element ->
                    ViewPagerAdapter(
                        this@EPGVerticalFragment,
                        dateItems,
                        element
                    )
                }
                viewPager?.isUserInputEnabled = false
                viewPager?.adapter =viewPagerAdapter
                // This asks the freshly set adapter to rebind its pages.
                viewPagerAdapter?.notifyDataSetChanged()

            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    /**
     * The banner for this section is hidden each time the screen resumes, before the superclass
     * call.
     */
    override fun onResume() {
        val activityMain =
            activity as MainActivity?
        activityMain?.hideBanner(sectionIdentifier)
        super.onResume()
    }

    /**
     * Sets the data for this screen */
    private fun setData(){
        // The list is appended to, not cleared, so it holds whatever getDaysForEPG returns after
        // any earlier calls.
        dateItems.addAll(AppUtils.getDaysForEPG())
    }

    /**
     * Updates the header date text view based on the selected date.
     */
    private fun setHeaderDate(headerDate: String) {
        calenderDateTV?.text = AppUtils.getEPGVerticalFormattedDate(headerDate)
    }

    /**
     * Only the date string is used; it is reformatted into the header text, the same way a tab
     * selection updates it.
     */
    fun onDateClicked(date: String, dateItem: HorizontalDateItem) {
        setHeaderDate(date)
    }

    /**
     * Supplies one EPGVerticalDateFragment per page. Every page gets the same menu, and each page
     * gets the date at its own index.
     */
    class ViewPagerAdapter(
        fragment: Fragment,
        private val dateList: ArrayList<HorizontalDateItem>,
        private var menusNew: Menu
    ) : FragmentStateAdapter(fragment) {

        override fun createFragment(position: Int): Fragment {
            // The position doubles as the index into dateList. For example, page 3 gets
            // dateList[3] together with menusNew.
            return EPGVerticalDateFragment.newInstance(position, dateList[position], menusNew)
        }

        override fun getItemCount(): Int {
            // The count is fixed rather than taken from dateList.size. dateList must hold at least
            // 14 entries, or createFragment throws for the later pages.
            return CARD_ITEM_SIZE
        }

        companion object {
            /**
             * This sets the number of date pages and therefore the number of date tabs.
             */
            private const val CARD_ITEM_SIZE = 14
        }
    }

}
