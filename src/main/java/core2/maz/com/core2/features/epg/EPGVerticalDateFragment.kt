/*
 * Shows one channel's programme guide for a single date as a vertical list, and starts playback
 * when a programme that is on air now is tapped. newInstance stores the date and the channel
 * identifier as arguments, and onViewCreated sets up the list and fonts before calling filterData.
 * filterData rewrites the channel's child menus' start and end times into local time in place,
 * keeps the "vid" entries that fall on the tab's date, builds display items through
 * EpgVerticalUtils and binds an EpgItemAdapter. Taps come back through onEpgDataClicked, which
 * finds the entry airing now and passes it to MainActivity with a start offset, or shows a
 * locked-content message.
 */
package core2.maz.com.core2.features.epg

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.data.model.ItemNAd
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.CtaUtils
import core2.maz.com.core2.utills.shouldShowElapsedContentEpg
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EPGVerticalDateFragment : Fragment(), EpgDateClickListener,
    EpgEpisodeClickListener {
    companion object {
        fun newInstance(
            position: Int,
            selectedDate: HorizontalDateItem,
            menusNew: Menu,
        ): EPGVerticalDateFragment {
            // Each page keeps its own arguments, which the system restores with the fragment; the
            // channel goes by its identifier, so a page's saved state does not carry its programmes.
            val fragment = EPGVerticalDateFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("selectedDate", selectedDate)
                putString("menusNew", menusNew.identifier)
            }
            return fragment
        }
    }

    /**
     * Read from the arguments on every access, so it is null when the fragment was not built
     * through newInstance; onViewCreated unwraps it with !!.
     */
    private val selectedDate get() = arguments?.getSerializable("selectedDate") as HorizontalDateItem?
    private val menusNew get() = AppFeedManager.getItem(arguments?.getString("menusNew"))


    private lateinit var epgItemAdapter: EpgItemAdapter
    private var primaryTypeface: Typeface? = null
    private var secondaryTypeface: Typeface? = null
    /**
     * Public, defaults to 0 and is handed to MainActivity.hideBanner on every resume, so the host
     * is expected to set it.
     */
    var sectionIdentifier: Int = 0

    private var mazIdIdentifier: String = ""

    private var parent: Menu? = null

    private var epgDataRecyclerView: RecyclerView? = null

    /**
     * Assigned in onViewCreated; onEpgDataClicked dereferences it with !!, so clicks must arrive
     * after the view exists.
     */
    private var mHelper: PurchaseHelper? = null

    private var dateItems: ArrayList<HorizontalDateItem> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.item_epg_vertical_layout, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The typefaces below must be loaded before filterData runs, because the adapter built
        // there receives them.
        mHelper = PurchaseHelper.getInstance()

        epgDataRecyclerView = view.findViewById(R.id.epgDataRecyclerView)
        epgDataRecyclerView?.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        primaryTypeface = FontManger.getTypeface(
            FontManger.getPrimaryFontName(requireContext())
        )

        secondaryTypeface = FontManger.getTypeface(
            FontManger.getSecondaryFontName(requireContext())
        )
        filterData(selectedDate!!)
    }

    override fun onResume() {
        (activity as MainActivity).hideBanner(sectionIdentifier)
        // Every return to this page starts the list back at the first programme.
        epgDataRecyclerView?.scrollToPosition(0)
        super.onResume()
    }

    private fun filterData(dates: HorizontalDateItem) {
        // These Menu objects come from the shared feed and are changed in place below, so changes
        // are visible to every other page of the same channel; when the result is null or empty
        // nothing is bound and the lateinit adapter stays unset.
        val menus: ArrayList<Menu>? = AppFeedManager.getMenus(menusNew?.identifier)
        if (!menus.isNullOrEmpty()) {
            for (menu in menus) {
                // convertedToUtc makes the conversion happen once per Menu object; without it,
                // reopening a page would shift already converted times a second time.
                if (!AppUtils.isEmpty(menu) && !AppUtils.isEmpty(menu.epgStartTime) && !menu.convertedToUtc) {
                    // Because && binds tighter than ||, conversion happens when the channel
                    // supports time zones and the start contains "UTC", or in any TVOD build; the
                    // !! throws when the channel or its flag is null.
                    if (menusNew?.isSupporttimezone!! && menu.epgStartTime!!.contains("UTC") || AppConstants.isTvodApp()) {
                        menu.epgStartTime =
                            (AppUtils.convertIntoLocalTime(menu.epgStartTime))
                        // The flag is set even when there is no end time to convert, so a later
                        // end time would not be converted here.
                        menu.convertedToUtc = true
                        if (!AppUtils.isEmpty(menu.epgEndTime)) {
                            menu.epgEndTime = AppUtils.convertIntoLocalTime(menu.epgEndTime)
                        }
                    }
                }
            }
        }

        if (!menus.isNullOrEmpty()) {
            val list = ArrayList<Menu>()
            for (menu in menus) {
                // Only entries typed exactly "vid" are candidates for the day's list.
                if (menu.type == "vid") {
                    if (checkIfShowIsAvailableForGivenDate(menu, dates)) {
                        list.add(menu)
                    }
                }
            }

            val programList = ArrayList<ItemNAd>()
            programList.addAll (
                EpgVerticalUtils.getProgramListToShow(
                    requireContext(),
                    list,
                    dates,
                )
            )
            epgItemAdapter = EpgItemAdapter(
                requireContext(), programList, dates,
                this, primaryTypeface, secondaryTypeface
            )

            epgDataRecyclerView?.setItemViewCacheSize(30)
            // RecyclerView accepts setHasStableIds only before the adapter is attached, which is
            // why it comes before the assignment two lines down.
            epgItemAdapter.setHasStableIds(true)
            epgDataRecyclerView?.setHasFixedSize(true)
            epgDataRecyclerView?.adapter = epgItemAdapter
            // Posting defers the refresh until after the current layout pass of the list.
            epgDataRecyclerView?.post {
                epgItemAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun checkIfShowIsAvailableForGivenDate(
        item: Menu,
        date: HorizontalDateItem,
    ): Boolean {
        // A space in epgEndTime marks a full date-time value; without one the value is a time of
        // day resolved against the tab's date. A menu without an end time is not listed.
        val endTimeText = item.epgEndTime ?: return false
        // For example, a programme running from 23:30 to 00:30 the next day is listed only on its
        // start day in this branch, but on both days in the times-only branch, which accepts a
        // match on either end.
        if (endTimeText.contains(" ")) {
            //full date and times
            val startTimeInSecondsNew =
                AppUtils.getTimeInSeconds(item.epgStartTime, false)!!
            val endTimeInSecondsNew =
                AppUtils.getTimeInSeconds(item.epgEndTime, false)!!
            val startTimeNew = Date(startTimeInSecondsNew * 1000)
            val endTimeNew = Date(endTimeInSecondsNew * 1000)
            // Parsed with getDate, so a tab date that does not match "yyyy-MM-dd HH:mm:ss" yields
            // null here.
            val dateToCheckNew = getDate(date.date)
            val currentTimeNew = System.currentTimeMillis() / 1000

            // On today's tab, when elapsed content is hidden, a programme also needs an end later
            // than the wall clock to stay listed.
            return if (date.isCurrentDate && !shouldShowElapsedContentEpg()) {
                isSameDay(
                    startTimeNew,
                    dateToCheckNew
                ) && endTimeInSecondsNew > currentTimeNew
            } else {
                isSameDay(
                    startTimeNew, dateToCheckNew
                )
            }
        } else {
            //only times
            val startTimeInSeconds =
                EpgVerticalUtils.getTimeInSecondForGivenDate(
                    item.epgStartTime!!,
                    date.date
                )
            val endTimeInSeconds =
                EpgVerticalUtils.getTimeInSecondForGivenDate(
                    item.epgEndTime!!,
                    date.date
                )
            val startTime = Date(startTimeInSeconds * 1000)
            val endTime = Date(endTimeInSeconds * 1000)
            val dateToCheck = getDate(date.date)
            // Unlike the full-date branch, the moment compared against the end is the tab's own
            // parsed date-time, not the wall clock.
            val currentTime = dateToCheck!!.time / 1000

            return if (date.isCurrentDate && !shouldShowElapsedContentEpg()) {
                (isSameDay(
                    startTime,
                    dateToCheck
                ) || isSameDay(
                    endTime,
                    dateToCheck
                )) && endTimeInSeconds > currentTime
            } else {
                isSameDay(startTime, dateToCheck) || isSameDay(
                    endTime,
                    dateToCheck
                )
            }
        }
    }

    /**
     * Formats both values as yyyy-MM-dd in the device's default time zone and compares the
     * strings, so times are matched by local calendar day, ignoring the time of day.
     */
    fun isSameDay(date1: Date?, date2: Date?): Boolean {
        val fmt = java.text.SimpleDateFormat("yyyy-MM-dd")
        return fmt.format(date1) == fmt.format(date2)
    }

    private fun getDateCurrentTime(date: String?): Long {
        try {
            val sdf =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            val date = sdf.parse(date)
            val millis = date.time
            return millis / 1000
        } catch (e: Exception) {
            return 0
        }
    }

    /**
     * Parses with the device's default time zone and returns null instead of throwing when the
     * text does not match the pattern.
     */
    private fun getDate(date: String?): Date? {
        try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            return format.parse(date)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Acts only when the tab is today, the tapped entry is on air at this moment and is a Menu;
     * any other tap does nothing. An unlocked entry plays from the programme airing now in the
     * passed list, and a locked one shows the purchase message.
     */
    override fun onEpgDataClicked(
        episodeData: ItemNAd,
        menuListToo: ArrayList<ItemNAd>,
        date: HorizontalDateItem
    ) {
        val cal = Date().time
        var endInSeconds = 0L
        val currentSecondElapsed = cal / 1000
        val item = episodeData as Item
        val startInSecondsForElapsed =
            AppUtils.getTimeInSeconds(item.epgStartTime, false)!!
        val endInSecondsForElapsed =
            AppUtils.getTimeInSeconds(item.epgEndTime, false)!!

        if (date.isCurrentDate && startInSecondsForElapsed <= currentSecondElapsed &&
            endInSecondsForElapsed > currentSecondElapsed &&
            episodeData is Menu
        ) {
            if (!mHelper?.isLocked(episodeData as Menu?)!!) {
                var currentNext = 0
                var isOnAIr = false
                var startTimeInSecondsNext = 0L
                var endTimeInSecondsNext = 0L
                var durationInSeconds = 0L
                val currentTimeInSeconds = Date().time / 1000
                var currentPlayingPositionInSeconds = 0L
                var lastPlayingPositionInSeconds = 0L
                // Stops at the first entry whose start is at or before now and whose end is after
                // now. Example: start 10:00, end 11:00, now 10:20 gives
                // currentPlayingPositionInSeconds 1200 and lastPlayingPositionInSeconds 2400.
                for (value in menuListToo as ArrayList<ItemNAd?>) {
                    val item = value as Item
                    startTimeInSecondsNext =
                        AppUtils.getTimeInSeconds(
                            item.epgStartTime,
                            false
                        )
                    endTimeInSecondsNext =
                        AppUtils.getTimeInSeconds(item.epgEndTime, false)!!
                    if (item.epgStartTime != null && item.epgEndTime != null &&
                        startTimeInSecondsNext <= currentTimeInSeconds && endTimeInSecondsNext > currentTimeInSeconds
                    ) {
                        // indexOf returns the first equal element, so with duplicates the index
                        // can point at an earlier copy.
                        currentNext = menuListToo.indexOf(value)
                        currentPlayingPositionInSeconds =
                            currentTimeInSeconds - startTimeInSecondsNext
                        // The time left in the programme.
                        lastPlayingPositionInSeconds = endTimeInSecondsNext - currentTimeInSeconds
                        durationInSeconds =
                            AppUtils.getTimeInSeconds(item.duration, true)
                                .toLong()
                        isOnAIr = true
                        break
                    }
                }
                // If nothing is airing, currentNext stays 0 and isOnAIr stays false, so nothing
                // plays; the start and end checks then use the values from the matched entry
                // because the loop broke on it.
                if ((menuListToo[currentNext] as Item).epgStartTime != null
                    && (menuListToo[currentNext] as Item).epgEndTime != null
                    && !AppUtils.isEmpty(menuListToo)
                    && menuListToo.size != 0
                    && menuListToo.size >= currentNext
                    && menuListToo[currentNext] is Item
                    && (menuListToo[currentNext] as Item).type.equals(
                        "vid",
                        ignoreCase = true
                    )
                    && isOnAIr
                    && startTimeInSecondsNext <= currentTimeInSeconds
                    && endTimeInSecondsNext > currentTimeInSeconds
                ) {
                    val menu = menuListToo[currentNext] as Menu
                    // With the example above and a duration of 3600 s, the remaining 2400 is below
                    // 3600, so this becomes 2400 + 1200 = 3600; a remaining time of at least the
                    // duration gives 0.
                    lastPlayingPositionInSeconds = if (lastPlayingPositionInSeconds < AppUtils.getTimeInSeconds(
                            (menuListToo[currentNext] as Item).duration,
                            true
                        )
                            .toLong()
                    ) {
                        lastPlayingPositionInSeconds + currentPlayingPositionInSeconds
                    } else {
                        0
                    }
                    // This compares the value just reassigned above; in the 3600 s example, 3600
                    // is not below 3600, so endInSeconds is 0, while a 4000 s duration would give
                    // 1200 + 3600 = 4800.
                    endInSeconds = if (lastPlayingPositionInSeconds < AppUtils.getTimeInSeconds(
                            (menuListToo[currentNext] as Item).duration,
                            true
                        )
                            .toLong()
                    ) {
                        currentPlayingPositionInSeconds + lastPlayingPositionInSeconds
                    } else {
                        0
                    }
                    // Playback is requested only when the entry has a content URL; the player gets
                    // the whole list and the index of the entry, and startAt carries the seconds
                    // already elapsed in the programme.
                    if (!AppUtils.isEmpty(menu.contentUrl)) {
                        (requireActivity() as MainActivity).handleClickEvent(
                            menu.identifier,
                            requireActivity(),
                            menuListToo,
                            currentNext,
                            30,
                            "isSave",
                            false,
                            false,
                            lastElement = true,
                            null,
                            clickType = "row_click",
                            clickOnItem = true,
                            mazIdIdentifier = "mazIdIdentifier",
                            isIMAEnable = false,
                            startAt = currentPlayingPositionInSeconds.toString(),
                            elapsedTime = endInSeconds.toString(),
                            isFromEPG = false
                        )
                    }
                }
            } else {
                // Reached when the purchase helper reports the tapped entry as locked.
                CtaUtils.handleLockedItemClickMessage(
                    requireActivity(),
                    episodeData as Menu
                )
            }
        }
    }

    override fun onDateClicked(date: String, dateItem: HorizontalDateItem) {
    }

}
