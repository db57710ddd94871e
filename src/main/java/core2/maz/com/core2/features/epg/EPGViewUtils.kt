/*
 * Builds an electronic program guide out of Android views and keeps it current: a header row of
 * time labels, one row per channel with video entries, program cells per channel, a shared
 * description panel and a current-time indicator. addTimeLineToEPG has to run first, because
 * getMaximumTimelineHour decides whether the feed is flattened and how many seconds the guide
 * spans. getFinalChannelList, addChannels, addPrograms and getProgramListToShow all read those
 * results. getProgramListToShow turns one channel's entries into a list without gaps: it merges
 * entries that share an EPG id and inserts placeholder items for empty stretches.
 * handleViewAsPerCurrentTime starts a 10-second handler loop that moves the indicator each minute
 * and rebuilds the header and programs when the hour changes, until stopHandler removes it.
 */
package core2.maz.com.core2.features.epg

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.EPG
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.purchases.PurchaseHelper
import core2.maz.com.core2.managers.FontManger
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.themes.videogrid.MazCardView
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.CtaUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the layouts its callers pass in, plus the clock state used by the refresh loop. Several
 * entry methods overwrite context, so later steps use the context from the most recent call.
 */
@SuppressLint("ClickableViewAccessibility")
class EPGViewUtils(var flattenMenu: Menu) {
    var programLayout: LinearLayout? = null
    private var horizontalScrollView: LinearLayout? = null
    private var timelineLayout: LinearLayout? = null
    /**
     * Set to channelslayout once addChannels adds a row. handleChannelLayoutSize and
     * handleChannelHieghtHideDesc resize its children, so until then they do nothing.
     */
    private var mFinalChannelLayou: LinearLayout? = null
    /**
     * Searched by hideAllDescription for children whose id is program_description_layout.
     */
    var mFinalProgramLayout: LinearLayout? = null
    /**
     * Replaced by addTimeLineToEPG, addProgramsToEPG and handleViewAsPerCurrentTime. addPrograms
     * casts it to MainActivity and addTimeLine casts it to Activity.
     */
    var context: Context? = null
    private var channels: ArrayList<Menu>? = null
    private var channelslayout: LinearLayout? = null
    /**
     * Seconds the guide spans, counted from today's midnight. It is computed in addTimeLine, and
     * getProgramListToShow pads each channel up to midnight plus this value.
     */
    var maximumTime: Long = 0
    /**
     * Hour and minute last seen by the refresh runnable, seeded by handleViewAsPerCurrentTime.
     * Comparing against them decides when the indicator moves and when everything is rebuilt.
     */
    private var hours = 0
    private var minutes = 0
    /**
     * Two-digit second of the moment this instance was built.
     */
    private val seconds: String = SimpleDateFormat("ss", Locale.getDefault()).format(Date())

    /**
     * Day label created by addDayToEPG and refreshed by the runnable and by
     * handleViewAsPerCurrentTime.
     */
    var mCurrentTimeView: TextView? = null

    /**
     * Current-time marker; its left margin comes from getScrollToTime.
     */
    @JvmField
    var imgTimeIndicator: ImageView? = null
    /**
     * Color settings read once from the cache when the instance is built. When this is null, or a
     * given color is empty, resource colors are used instead.
     */
    val epg: EPG?
    var mHelper: PurchaseHelper? = null

    var primaryTypeface: Typeface? = null
    var secondaryTypeface: Typeface? = null
    /**
     * Written only by getMaximumTimelineHour. getFinalChannelList and addChannels branch on it, so
     * the timeline must be built before channels or programs.
     */
    private var isFlattend = false
    private var isDateExisted = false

    init {
        epg = CachingManager.getEPG()
    }

    /**
     * Turns a channel's entries into the list to draw, with all times in epoch seconds.
     * Placeholders fill empty time, consecutive entries with the same nonzero EPG id collapse into
     * one, and the list is padded up to midnight plus maximumTime. item always refers to the entry
     * last taken as current, whether a program or a placeholder.
     */
    fun getProgramListToShow(itemList: ArrayList<Menu>): ArrayList<Item> {
        val programListToShow = ArrayList<Item>()
        // Starts at now, so a first program that starts later than now gets a leading placeholder.
        // The else branch below carries this value unchanged to the next entry.
        var previousEndTime = System.currentTimeMillis() / 1000
        var item: Item? = null
        var noDataInserted = false
        var tempDuration: Long = 0

        for (tmp in itemList) {
            // Entries without a start, or with neither an end nor a duration, are skipped, except
            // the last one, for which the else-if branch still pads the row.
            if (tmp?.epgStartTime != null && (tmp.epgEndTime != null || tmp.duration != null)) {
                // End of the current item or, before any item exists, the top of the current hour
                // today.
                val endTime = if (item != null) {
                    getEndTime(item)
                } else {
                    val currentDateTime = currentDate
                    currentDateTime.hours = getHours().toInt()
                    currentDateTime.time / 1000
                }
                // The cast expects every timed entry to be an Item.
                val program = tmp as Item
                val startTime = getStartTime(program)
                var programEndTime = getEndTime(program)

                // A start string containing a space carries a date. noDataInserted turns true
                // after this placeholder or after the first program is added, so the leading
                // placeholder appears at most once.
                if (startTime > previousEndTime && tmp.epgStartTime.contains(" ") && !noDataInserted) {
                    // Nothing is scheduled between the current hour and the first program
                    val currentDateTime = currentDate
                    currentDateTime.hours = getHours().toInt()
                    // Example: at 10:20, with the first program starting at 12:00, the placeholder
                    // is counted from 10:00 and lasts 7200 s.
                    val time = startTime - currentDateTime.time / 1000
                    programListToShow.add(
                        getNoItemDate(context, time, currentDateTime.toString(), tmp.epgStartTime)
                    )
                    noDataInserted = true
                } else {
                    // check if gap exist between two program/epg based
                    if (endTime < startTime) {
                        var epgStartTime: String? = null
                        if (item != null) {
                            epgStartTime = item.epgEndTime
                        } else {
                            val currentDateTime = currentDate
                            currentDateTime.hours = getHours().toInt()
                            epgStartTime = currentDateTime.toString()
                        }
                        // Example: with the previous item ending at 11:00 and this entry starting
                        // at 11:30, a 1800-second placeholder is added, starting at the previous
                        // item's epgEndTime string.
                        item = getNoItemDate(context, startTime - endTime, epgStartTime, tmp.epgStartTime)
                        programListToShow.add(item)
                    }
                    // previousEndTime therefore keeps its value for the next entry.
                    programEndTime = previousEndTime
                }

                // Consecutive entries with the same EPG id are merged into one program
                if (item == null || item.epgId != tmp.epgId || (item.epgId == 0)) {
                    program.epgTempDuration = AppUtils.getTimeInSeconds(tmp.duration, true).toLong()
                    if (AppUtils.isEmpty(program.epgEndTime) && !AppUtils.isEmpty(program.duration)) {
                        val startTimeInMillis = AppUtils.getTimeInSeconds(program.epgStartTime, false).toLong()
                        val durationInMillis = AppUtils.getTimeInSeconds(program.duration, true).toLong()
                        programEndTime = startTimeInMillis + durationInMillis
                        program.epgEndTime = AppUtils.getTimeInSeconds(programEndTime.toString(), false).toString()
                    }

                    item = program
                    // Reads as "end time present, or both duration and start present", because &&
                    // binds tighter than ||.
                    if (!AppUtils.isEmpty(program.epgEndTime) || !AppUtils.isEmpty(program.duration) && !AppUtils.isEmpty(program.epgStartTime)) {
                        programListToShow.add(program)
                        noDataInserted = true
                    }
                    // Restarts the running total that later entries with the same id add to.
                    tempDuration = program.epgTempDuration
                } else if ((item.epgId != 0 && item.epgId == tmp.epgId)) {
                    // Example: two entries with id 7 and durations 1800 and 1200 give one list
                    // entry with epgTempDuration 3000.
                    tempDuration += AppUtils.getTimeInSeconds(tmp.duration, true).toLong()
                    item.epgTempDuration = tempDuration
                    // When an EPG name is set, the merged cell shows it instead of the first
                    // entry's title.
                    if (!AppUtils.isEmpty(item.epgName)) {
                        item.title = item.epgName
                    }
                    // Without an end time, the merged end is start plus the running total.
                    // Otherwise the latest entry's end is used and the total is written into
                    // duration.
                    if (AppUtils.isEmpty(tmp.epgEndTime) && !AppUtils.isEmpty(tmp.duration)) {
                        val startTimeInMillis = AppUtils.getTimeInSeconds(item.epgStartTime, false).toLong()
                        val durationInMillis = AppUtils.getTimeInSeconds(item.epgTempDuration.toString(), true).toLong()
                        item.epgEndTime = AppUtils.getTimeInSeconds((startTimeInMillis + durationInMillis).toString(), false).toString()
                    } else {
                        item.epgEndTime = tmp.epgEndTime
                        item.duration = tempDuration.toString()
                    }
                    if (!AppUtils.isEmpty(item.epgEndTime) || !AppUtils.isEmpty(item.duration) && !AppUtils.isEmpty(item.epgStartTime)) {
                        programListToShow[programListToShow.size - 1] = item
                    }
                }

                // Fill the rest of the timeline after the last program
                if (itemList.indexOf(tmp) == itemList.size - 1) {
                    var lastEndTime = getEndTime(program)
                    // merged program: use its combined end time
                    if (item != null && item.epgId == tmp.epgId && (tmp.epgId != 0)) {
                        lastEndTime = AppUtils.getTimeInSeconds(programListToShow[programListToShow.size - 1].epgEndTime, false).toLong()
                    }
                    // Despite its name this is today's midnight, because currentDate zeroes the
                    // clock. A last end earlier than that is raised to it.
                    val currentTimeInSeconds = currentDate.time / 1000
                    if (lastEndTime < currentTimeInSeconds) {
                        lastEndTime = currentTimeInSeconds
                    }
                    // Example: with maximumTime 86400 and a last program ending at 20:00 today, a
                    // 14400-second placeholder is added, running to the next midnight.
                    val maxRequestedEndTime = currentTimeInSeconds + maximumTime
                    if (maxRequestedEndTime > lastEndTime) {
                        programListToShow.add(
                            getNoItemDate(
                                context,
                                maxRequestedEndTime - lastEndTime, lastEndTime.toString(), maxRequestedEndTime.toString()
                            )
                        )
                    }
                }
                previousEndTime = programEndTime
            } else if (itemList.indexOf(tmp) == itemList.size - 1) {
                // An untimed last entry pads from its own end time, or from midnight when nothing
                // has been added yet.
                var lastEndTime = getEndTime(tmp as Item?)
                val currentDateTime = currentDate
                val maxRequestedEndTime = currentDateTime.time / 1000 + maximumTime
                if (programListToShow.size == 0) {
                    lastEndTime = currentDateTime.time / 1000
                }
                if (maxRequestedEndTime > lastEndTime) {
                    programListToShow.add(
                        getNoItemDate(
                            context,
                            maxRequestedEndTime - lastEndTime, lastEndTime.toString(), maxRequestedEndTime.toString()
                        )
                    )
                }
            }
        }
        return programListToShow
    }

    /**
     * Collapses the guide: hides every description panel and returns all channel rows to the
     * normal height.
     */
    fun playProgram(itemClicked: Item?, itemList: ArrayList<Menu>) {
        hideAllDescription()
        handleChannelHieghtHideDesc()
    }

    /**
     * Must run before addChannels and addProgramsToEPG. It stores the channel list and context,
     * loads both typefaces and builds the time header, which also sets isFlattend and maximumTime.
     */
    fun addTimeLineToEPG(mTimelineLayout: LinearLayout?, mContext: Context?, sections: ArrayList<Menu>?) {
        timelineLayout = mTimelineLayout
        context = mContext
        channels = sections
        primaryTypeface = FontManger.getTypeface(FontManger.getPrimaryFontName(mContext))
        secondaryTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(context))
        addTimeLine()
    }

    /**
     * Keeps only channels that have video content. In flattened mode the channels are themselves
     * the entries, and any "vid" among them yields the single flattenMenu. Otherwise a channel is
     * kept when its child list from AppFeedManager has a "vid" entry. Null or empty input gives an
     * empty list.
     */
    private fun getFinalChannelList(channels: ArrayList<Menu>?): ArrayList<Menu> {
        val tempList = ArrayList<Menu>()

        if (channels.isNullOrEmpty()) {
            return tempList
        }

        if (isFlattend) {
            var hasVideo = false
            for (items in channels) {
                if ("vid".equals(items.type, ignoreCase = true)) {
                    hasVideo = true
                    break
                }
            }
            if (hasVideo) {
                tempList.add(flattenMenu)
            }
        } else {
            for (menu in channels) {
                val videos = AppFeedManager.getMenus(menu.identifier)

                var hasVideo = false
                if (!AppUtils.isEmpty(videos)) {
                    for (items in videos) {
                        if ("vid".equals(items?.type, ignoreCase = true)) {
                            hasVideo = true
                            break
                        }
                    }

                    if (hasVideo) {
                        tempList.add(menu)
                    }
                }
            }
        }

        return tempList
    }

    /**
     * Recomputes the guide span and publishes it in whole hours through
     * AppConstants.EPG_TIMELINE_HRS; for example, 172800 s gives 48. It then replaces the header
     * with one label per entry of AppUtils.getTimeLine for the current hour. Each label is 500
     * pixels wide, the same 500 that getWidth and getScrollToTime scale by.
     */
    private fun addTimeLine() {
        maximumTime = 0
        maximumTime = getMaximumTimelineHour()
        AppConstants.EPG_TIMELINE_HRS = (maximumTime / 3600).toInt()
        // Clearing first keeps an hourly rebuild from stacking a second header.
        timelineLayout?.removeAllViews()
        val timeLine = AppUtils.getTimeLine(getHours().toInt())
        val height = (context?.resources?.getDimension(R.dimen.dp70))?.toInt() ?: 0
        val labelParams = FrameLayout.LayoutParams(500, height, Gravity.CENTER_VERTICAL or Gravity.LEFT)
        // Requires context to be an Activity, and the root of the inflated horizontal_item to be a
        // LinearLayout.
        val mView = (context as Activity?)?.layoutInflater?.inflate(R.layout.horizontal_item, null)
        val rootLayout = mView as LinearLayout
        for (i in timeLine.indices) {
            val mTextView = TextView(context)
            mTextView.layoutParams = labelParams
            mTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            mTextView.text = timeLine[i]
            mTextView.textSize = 16f
            mTextView.typeface = secondaryTypeface
            mTextView.background = context?.resources?.getDrawable(R.drawable.img_timeline_bg)

            context?.resources?.getColor(R.color.description_text)?.let { mTextView.setTextColor(it) }

            // The cast expects img_timeline_bg to give a GradientDrawable. The divider color
            // becomes its 1-pixel stroke.
            if (epg != null && epg!!.timelineDividerColor != null &&
                    epg!!.timelineDividerColor.isNotEmpty()) {
                (mTextView.background as GradientDrawable).setStroke(1,
                        Color.parseColor(epg!!.timelineDividerColor))
            }

            // A configured time color overrides the description_text color set above.
            if (epg != null && epg!!.timeDisplayColor != null &&
                    epg!!.timeDisplayColor.isNotEmpty()) {
                mTextView.setTextColor(Color.parseColor(epg!!.timeDisplayColor))
            } else {
                context?.resources?.getColor(R.color.description_text)?.let { mTextView.setTextColor(it) }
            }

            rootLayout.addView(mTextView)
        }
        timelineLayout?.addView(rootLayout)
    }

    /**
     * Decides the flattened mode and the guide span in seconds. A flattened feed scans the channel
     * list itself, using the parent's time-zone flag. Otherwise each kept channel's children are
     * scanned, passing the running maximum along, so the result is the largest span over all
     * channels; no kept channels gives 0.
     */
    private fun getMaximumTimelineHour(): Long {
        var localMaximumTime: Long = 0

        if (AppUtils.isFlatteningCase(channels)) {
            isFlattend = true
            val parent = AppFeedManager.getParent(channels?.get(0)?.identifier)
            return getMaximumTimeLineFlatten(channels, 0, parent.isSupporttimezone)

        } else {
            isFlattend = false

            val finalChannelList = getFinalChannelList(channels)
            if (AppUtils.isEmpty(finalChannelList) || finalChannelList.size == 0) {
                return localMaximumTime
            }

            for (i in finalChannelList.indices) {
                if (finalChannelList[i] != null) {
                    val channelItems = AppFeedManager.getMenus(finalChannelList[i]?.identifier)
                    if (channelItems != null && channelItems.size != 0) {
                        localMaximumTime = getMaximumTimeLineFlatten(channelItems, localMaximumTime, finalChannelList[i]?.isSupporttimezone ?: false)
                    }
                }
            }
            return localMaximumTime
        }
    }

    /**
     * Returns the larger of mMaximumTime and the span these entries need. Entries whose start and
     * end lack dates count as one day. A dated end counts whole local days from today through the
     * day it falls on. Every entry must be an Item.
     */
    fun getMaximumTimeLineFlatten(itemList: ArrayList<Menu>?, mMaximumTime: Long, supportTimeZone: Boolean): Long {
        var localMaximumTime = mMaximumTime
        var endTime: Long = 0
        if (itemList != null) {
            for (tmp in itemList) {
                val item = tmp as Item
                // For time-zone feeds, start and end strings marked UTC are rewritten in place as
                // local time, so later readers of these same items see the converted values.
                if (supportTimeZone && !AppUtils.isEmpty(item) && !AppUtils.isEmpty(item.epgStartTime)) {

                    if (item.epgStartTime.contains("UTC")) {
                        item.epgStartTime = AppUtils.convertIntoLocalTime(item.epgStartTime)
                        if (!AppUtils.isEmpty(item.epgEndTime)) {
                            item.epgEndTime = AppUtils.convertIntoLocalTime(item.epgEndTime)
                        }
                    }
                }
                if (item.epgEndTime != null && item.epgStartTime != null
                        && !item.epgEndTime.trim { it <= ' ' }.toString().contains(" ")
                        && !item.epgStartTime.trim { it <= ' ' }.toString().contains(" ")) {
                    // Times without a date span a single day
                    if (localMaximumTime == 0L) {
                        localMaximumTime = 86400
                    }
                } else if (item.epgEndTime != null) {
                    isDateExisted = true
                    // A space means a full date-time string and no colon means raw epoch seconds;
                    // anything else also goes to convertDate.
                    if (item.epgEndTime != null && item.epgEndTime.contains(" ")) {
                        endTime = AppUtils.convertDate(item.epgEndTime).time / 1000
                    } else if (!item.epgEndTime.contains(":") && item.epgEndTime != null) {
                        endTime = item.epgEndTime.toLong()
                    } else {
                        endTime = AppUtils.convertDate(item.epgEndTime).time / 1000
                    }

                    val dateEndTime = Date(endTime * 1000)
                    val currentTime = Date()
                    // Today's start, with seconds left as they are. Only ends after this point can
                    // extend the span.
                    currentTime.hours = 0
                    currentTime.minutes = 0
                    if (endTime * 1000 > currentTime.time) {
                        // The span is counted in local calendar days, including today.
                        // An end tomorrow gives (d+1) - d + 1 = 2 days, which is 172800 s.
                        val zone = TimeZone.getDefault()
                        val diff = ((dateEndTime.time + zone.getOffset(dateEndTime.time)) / 86400000 -
                                (currentTime.time + zone.getOffset(currentTime.time)) / 86400000 + 1).toInt()
                        // Example: an end three days ahead gives diff 4, so 345600 s.
                        val showTimelineDifferenceTime = (diff * 86400).toLong()
                        if (showTimelineDifferenceTime > localMaximumTime) {
                            localMaximumTime = showTimelineDifferenceTime
                        }
                    }
                }
            }
        }
        return localMaximumTime
    }

    /**
     * Adds one fixed-height row per kept channel to mChannelLayout, styled from the EPG colors.
     * Each row gets a click that plays whatever that channel is airing right now. It reads
     * isFlattend, so it must run after the timeline is built.
     */
    fun addChannels(context: MainActivity, channels: ArrayList<Menu>?, mChannelLayout: LinearLayout?) {
        channelslayout = mChannelLayout
        mHelper = PurchaseHelper.getInstance()

        val finalChannelList = getFinalChannelList(channels)

        val mLabelLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        val mLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.getDimension(R.dimen.row_height).toInt()
        )

        if (!AppUtils.isEmpty(finalChannelList) && finalChannelList.size != 0) {
            for (i in finalChannelList.indices) {
                val linearLayout = LinearLayout(context)
                linearLayout.layoutParams = mLayoutParams
                val mTextView = TextView(context)
                mTextView.layoutParams = mLabelLayoutParams
                // The later END setting replaces MARQUEE, so titles end up cut to one line with an
                // ellipsis.
                mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE)
                mTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                mTextView.setTypeface(primaryTypeface)
                mTextView.setEllipsize(TextUtils.TruncateAt.END)
                mTextView.setMaxLines(1)
                mTextView.setPadding(20, 0, 0, 0)
                mTextView.background = context.resources.getDrawable(R.drawable.img_channel_bg)
                if (epg != null && !TextUtils.isEmpty(epg!!.channelColor)) {
                    (mTextView.background as GradientDrawable).setColor(Color.parseColor(epg!!.channelColor))
                }
                if (epg != null && !TextUtils.isEmpty(epg!!.channelLabelColor)) {
                    mTextView.setTextColor(Color.parseColor(epg!!.channelLabelColor))
                } else {
                    mTextView.setTextColor(context.resources.getColor(R.color.white))
                }
                // Flattened mode has only the flattenMenu row, titled by feedTitle when one is
                // present.
                if (isFlattend) {
                    mTextView.text = if (!AppUtils
                            .isEmpty(finalChannelList[i]?.feedTitle)
                    ) finalChannelList[i]?.feedTitle
                    else finalChannelList[i]?.title
                } else {
                    mTextView.text =  finalChannelList[i]?.title
                }
                mTextView.textSize = 16f
                mTextView.setOnClickListener {
                    // Children are fetched when the click happens, so the click sees the feed as
                    // it is at that moment.
                    val videos = AppFeedManager.getMenus(finalChannelList[i]?.identifier)
                    val currentChannelItem = finalChannelList[i]

                    // If mHelper is null, the comparison with false fails and the locked message
                    // is shown.
                    if (mHelper?.isLocked(currentChannelItem) == false) {
                        var findMatchItem = false
                        var currentWatchingPos = 0
                        var startTimeInterval: Long = 0
                        var endInterval: Long = 0
                        // Finds the first child airing now, meaning start <= now < end in epoch
                        // seconds. On a match, startTimeInterval becomes the seconds elapsed and
                        // endInterval the seconds remaining. With no match, nothing is played.
                        for (mItem in videos) {
                            val startTime =
                                AppUtils.getTimeInSeconds(mItem?.epgStartTime, false).toLong()
                            val endTime =
                                AppUtils.getTimeInSeconds(mItem.epgEndTime, false).toLong()
                            startTimeInterval = Date().time / 1000

                            if (mItem.epgStartTime != null && mItem.epgEndTime != null) {
                                if (startTime <= startTimeInterval && endTime > startTimeInterval) {
                                    currentWatchingPos = videos.indexOf(mItem)
                                    endInterval = endTime - startTimeInterval
                                    val itemDuration =
                                        AppUtils.getTimeInSeconds(mItem.duration, true).toLong()
                                    findMatchItem = true
                                    startTimeInterval -= startTime
                                    break
                                }
                            }
                        }

                        var itemsMatched = false
                        if (videos?.get(currentWatchingPos)?.epgStartTime != null &&
                            videos[currentWatchingPos]?.epgEndTime != null &&
                            !AppUtils.isEmpty(videos) &&
                            videos.size != 0 &&
                            videos.size >= currentWatchingPos &&
                            videos[currentWatchingPos] is Item
                        ) {
                            if (videos[currentWatchingPos]?.type.equals("vid", ignoreCase = true)) {
                                itemsMatched = true
                            }
                        }
                        // Example: a 10:00 to 11:00 slot with duration 3600, clicked at 10:20,
                        // gives 1200 elapsed and 2400 remaining. endTime becomes 3600, startTime
                        // falls to 0, and "1200" and "0" are passed to handleClickEvent.
                        if (findMatchItem && itemsMatched) {
                            val itemMatched = videos[currentWatchingPos]
                            // endInterval is the time left in the programme; below the item's
                            // duration this branch yields it plus the time already aired.
                            val endTime = if (endInterval < (AppUtils.getTimeInSeconds(itemMatched?.duration, true).toLong())
                            ) {
                                endInterval + startTimeInterval
                            } else {
                                0L
                            }
                            val startTime = if (endTime < (AppUtils
                                    .getTimeInSeconds(
                                        itemMatched?.duration,
                                        true
                                    ).toLong())
                            ) {
                                startTimeInterval + endTime
                            } else {
                                0L
                            }
                            context.handleClickEvent( itemMatched?.identifier,context, videos, currentWatchingPos, 30,
                                "isSave", false, false, true,
                                null,
                                "row_click", true,
                                "mazIdIdentifier", false,  startTimeInterval.toString(),
                                startTime.toString(), false)
                        }
                    } else {
                        CtaUtils.handleLockedItemClickMessage(
                            context, currentChannelItem
                        )
                    }
                }

                // The label sits at index 0 of its row and the row at index i, so rows follow the
                // order of the kept channel list.
                linearLayout.addView(mTextView, 0)
                channelslayout?.addView(linearLayout, i)
                mFinalChannelLayou = channelslayout
            }
        }

    }

    /**
     * Stores the program container, channels, row layout and time indicator, then fills the
     * programs asynchronously.
     */
    fun addProgramsToEPG(
        mProgramsLayout: LinearLayout?,
        mContext: Context?,
        mChannels: ArrayList<Menu>?,
        mChannelslayout: LinearLayout?,
        mImgTimeIndicator: ImageView?
    ) {
        programLayout = mProgramsLayout
        context = mContext
        channels = mChannels
        imgTimeIndicator = mImgTimeIndicator
        channelslayout = mChannelslayout
        addPrograms()
    }

    /**
     * Runs on the MainActivity lifecycle scope, so the work is cancelled along with that
     * lifecycle, and context must be a MainActivity. Feed lookups stay on the IO dispatcher; view
     * work switches to Main. addProgramsOnMain runs first, then addProgramsForChannel for each
     * kept channel with children, in list order.
     */
    private fun addPrograms() {
        (context as MainActivity).lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                addProgramsOnMain(this@EPGViewUtils)
            }

            // Computed once so every channel is laid out against the same minute.
            val currentTime = getCurrentTime()

            val finalChannelList = getFinalChannelList(channels)

            if (AppUtils.isEmpty(finalChannelList) || finalChannelList.size == 0) {
                return@launch
            }

            for (i in finalChannelList.indices) {
                val videos = AppFeedManager.getMenus(finalChannelList[i]?.identifier)

                // A skipped channel produces no call, but later channels keep their index i in the
                // kept list.
                if (AppUtils.isEmpty(videos)) {
                    continue
                }

                withContext(Dispatchers.Main) {
                    addProgramsForChannel(this@EPGViewUtils, videos, currentTime, i, finalChannelList)
                }
            }
        }
    }

    /**
     * Converts a length of time to pixels: a duration equal to AppConfig.EPG_HEADER_TIME * 60 maps
     * to 500, the width of one header label.
     */
    fun getWidth(duration: Float): Double {
        return 500 * duration / (AppConfig.EPG_HEADER_TIME * 60).toDouble()
    }

    /**
     * Today's local midnight, keeping the milliseconds of the current second. Each read builds a
     * new Date, so a caller can change its hours without affecting anyone else.
     */
    private val currentDate: Date
        get() {
            val date = Date()
            date.hours = 0
            date.seconds = 0
            date.minutes = 0
            return date
        }

    /**
     * End in epoch seconds. An end string with neither a space nor a colon is read as raw seconds;
     * anything else is parsed by AppUtils.convertDate, and a null parse result gives 0.
     */
    private fun getEndTime(item: Item?): Long {
        if (item?.epgEndTime != null) {
            if (!item.epgEndTime.contains(" ")
                    && !item.epgEndTime.contains(":")
            ) {
                return item.epgEndTime.toLong()
            }
        }
        return if (AppUtils.convertDate(item?.epgEndTime) != null) {
            AppUtils.convertDate(item?.epgEndTime).time / 1000
        } else {
            0
        }
    }

    /**
     * Parses the start the same way as getEndTime, except that a null start gives 0 without any
     * parsing.
     */
    private fun getStartTime(item: Item?): Long {
        if (item?.epgStartTime != null) {
            if (item.epgStartTime.contains(" ")
                    || item.epgStartTime.contains(":")
            ) {
                return if (AppUtils.convertDate(item.epgStartTime) != null) {
                    AppUtils.convertDate(item.epgStartTime).time / 1000
                } else {
                    0
                }
            } else {
                return if (item.epgStartTime != null) {
                    item.epgStartTime.toLong()
                } else {
                    0
                }
            }
        }
        return 0
    }

    /**
     * Epoch seconds at the start of the current minute, as an Int. The hour and minute are read
     * from the clock separately.
     */
    private fun getCurrentTime(): Int {
        val currentHours = getHours().toInt()
        val currentMinutes = getMinutes().toInt()
        val currentTime = Date()
        currentTime.hours = currentHours
        currentTime.minutes = currentMinutes
        currentTime.seconds = 0
        return (currentTime.time / 1000).toInt()
    }

    /**
     * Card size in dp: 170 by 96 for landscape, 85 by 85 for portrait.
     */
    private fun getImageDimen(isLandscape: Boolean): PointF {
        val targetDimen = PointF()
        if (isLandscape) {
            targetDimen.x = LANDSCAPE_WIDTH.toFloat()
            targetDimen.y = LANDSCAPE_HEIGHT.toFloat()
        } else {
            targetDimen.x = PORTRAIT_WIDTH.toFloat()
            targetDimen.y = PORTRAIT_HEIGHT.toFloat()
        }
        return targetDimen
    }

    /**
     * Fills the description panel for mItem, offsets it to the current horizontal scroll and wires
     * it to play. The panel becomes the companion's mProgramDescription, shared by every instance.
     * Both playing and showing the play overlay require that the program airing now in itemList is
     * itemClicked, with identifiers compared ignoring case.
     */
    fun handelDescriptionUi(
            mItem: Item?,
            mRelative: RelativeLayout,
            context: Context?,
            itemClicked: Item?,
            itemList: ArrayList<Menu>
    ) {
        mProgramDescription = mRelative
        // A click plays only an airing item that has a content URL, so items with an empty
        // contentUrl, such as getNoItemDate placeholders, are not played.
        mProgramDescription?.setOnClickListener(View.OnClickListener {
            // Check which item at present time is playing
            var findMatchItem = false
            var currentWatchingPos = 0
            var startTimeInterval: Long = 0
            var endTimeInterval: Long = 0
            for (selectedItem in itemList) {
                val startTime = AppUtils.getTimeInSeconds(selectedItem?.epgStartTime, false).toLong()
                val endTime = AppUtils.getTimeInSeconds(selectedItem?.epgEndTime, false).toLong()
                startTimeInterval = Date().time / 1000
                if (selectedItem?.epgStartTime != null && selectedItem.epgEndTime != null) {
                    if (startTime <= startTimeInterval && endTime > startTimeInterval) {
                        currentWatchingPos = itemList.indexOf(selectedItem)
                        endTimeInterval = endTime - startTimeInterval
                        findMatchItem = true
                        startTimeInterval -= startTime
                        break
                    }
                }
            }

            var itemsMatched = false
            if (itemList[currentWatchingPos]?.epgStartTime != null && itemList[currentWatchingPos]?.epgEndTime != null
                    && !AppUtils.isEmpty(itemList)
                    && itemList.size >= currentWatchingPos
                    && itemList[currentWatchingPos] is Item
            ) {
                if (itemList[currentWatchingPos]?.type.equals("vid", ignoreCase = true)) {
                    itemsMatched = true
                }
            }
            if (findMatchItem && itemsMatched && itemList[currentWatchingPos]?.identifier.equals(itemClicked?.identifier, ignoreCase = true)) {
                val itemMatched = itemList[currentWatchingPos]
                // Offsets are computed the same way as in the channel click in addChannels.
                val endTime = if (endTimeInterval < (AppUtils.getTimeInSeconds((itemMatched?.duration), true).toLong())
                ) {
                    endTimeInterval + startTimeInterval
                } else {
                    0L
                }
                val startTime = if (endTime < (AppUtils
                            .getTimeInSeconds(
                                    (itemMatched?.duration),
                                    true
                            ).toLong())) {
                    startTimeInterval + endTime
                } else {
                    0L
                }

                if (!AppUtils.isEmpty(itemMatched?.contentUrl)) {
                    (context as MainActivity?)?.handleClickEvent(itemMatched?.identifier,context as Activity?, itemList, currentWatchingPos, 30,
                        "isSave", false, false, true,
                        null,
                        "row_click", true,
                        "mazIdIdentifier", false, startTimeInterval.toString(),
                       startTime.toString(), false)
                }
            }
        })


        val mTitle = mRelative.findViewById<TextView>(R.id.tv_program_title)
        val mTime = mRelative.findViewById<TextView>(R.id.tv_program_time)
        val mDescription = mRelative.findViewById<TextView>(R.id.tv_program_desc)
        val mImg = mRelative.findViewById<MazCardView>(R.id.img_program)

        // The preview image always uses the portrait dimensions
        val layoutParams = mImg.layoutParams
        val targetDimen = getImageDimen(false)
        layoutParams.width = AppUtils.dipToPixels(context, targetDimen.x).toInt()
        layoutParams.height = AppUtils.dipToPixels(context, targetDimen.y).toInt()
        mImg.layoutParams = layoutParams

        // startTime and endTime are epoch seconds; a null item formats time 0.
        var endTime = getTime((mItem?.endTime ?: 0))

        mRelative.tag = mItem?.identifier
        mTime.text = getTime((mItem?.startTime ?: 0)) + "-" + endTime
        val summary: Spanned
        // The summary is HTML; from API 24 on, the flag form of fromHtml is used.
        if (!AppUtils.isEmpty(mItem?.summary)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                summary = Html.fromHtml((mItem?.summary), Html.FROM_HTML_MODE_LEGACY)
            } else {
                summary = Html.fromHtml(mItem?.summary)
            }
            mDescription.ellipsize = TextUtils.TruncateAt.END
            mDescription.text = summary
        } else {
            mDescription.text = ""
        }

        mTitle.text = mItem?.title
        mTitle.typeface = primaryTypeface
        mTime.typeface = secondaryTypeface
        mDescription.typeface = secondaryTypeface

        // The background must be a GradientDrawable to take the active-program fill and the
        // 1-pixel border.
        mRelative.background = (context?.resources?.getDrawable(R.drawable.img_preview_bg))
        if (epg != null && !TextUtils.isEmpty(epg!!.activeProgramColor)) {
            (mRelative.background as GradientDrawable)
                .setColor(Color.parseColor(epg!!.activeProgramColor))
        }

        if (epg != null && !TextUtils.isEmpty(epg!!.borderColor)) {
            (mRelative.background as GradientDrawable).setStroke(
                1,
                Color.parseColor(epg!!.borderColor)
            )
        }
        // The card shows only for a "vid" item that has an image. An untyped item, or a "vid" item
        // without an image, hides it; other types leave its visibility as it was.
        if (!AppUtils.isEmpty(mItem) && !AppUtils.isEmpty(mItem
                    ?.image
            ) && "vid".equals((mItem?.type), ignoreCase = true)
        ) {
            mImg.setData(mItem, targetDimen)
            mImg.visibility = View.VISIBLE
        } else if (AppUtils.isEmpty(mItem?.type) || "vid".equals(mItem?.type, ignoreCase = true)) {
            mImg.visibility = View.GONE
        }

        val descriptionLayoutParams =
                LinearLayout.LayoutParams(
                        (context?.resources?.getDimension(R.dimen.dp468))?.toInt() ?: 0,
                        (context?.resources?.getDimension(R.dimen.dp142))?.toInt() ?: 0
                )
        // The dp468 by dp142 panel is shifted right by EpgLayoutFragment.scrolX.
        descriptionLayoutParams.setMargins((EpgLayoutFragment.scrolX), 0, 0, 0)
        mProgramDescription?.layoutParams = descriptionLayoutParams
        mDescription.viewTreeObserver.addOnGlobalLayoutListener(
            descriptionLayoutListener(
                mDescription
            )
        )

        // Show the play overlay only when the clicked program is airing now.
        var findMatchItem = false
        var currentWatchingPos = 0
        // Only the match matters here, so the elapsed and remaining offsets are not computed.
        val startTimeInterval: Long = Date().time / 1000
        for (selectedItem in itemList) {
            val slotStartTime = AppUtils.getTimeInSeconds(selectedItem?.epgStartTime, false).toLong()
            val slotEndTime = AppUtils.getTimeInSeconds(selectedItem?.epgEndTime, false).toLong()
            if (selectedItem?.epgStartTime != null && selectedItem.epgEndTime != null) {
                if (slotStartTime <= startTimeInterval && slotEndTime > startTimeInterval) {
                    currentWatchingPos = itemList.indexOf(selectedItem)
                    findMatchItem = true
                    break
                }
            }
        }

        var itemsMatched = false
        if (itemList[currentWatchingPos]?.epgStartTime != null && itemList[currentWatchingPos]?.epgEndTime != null
                && !AppUtils.isEmpty(itemList)
                && itemList.size >= currentWatchingPos
                && itemList[currentWatchingPos] is Item
        ) {
            if (itemList[currentWatchingPos]?.type.equals("vid", ignoreCase = true)
            ) {
                itemsMatched = true
            }
        }
        if (findMatchItem && itemsMatched && ((itemList[currentWatchingPos])?.identifier).equals((itemClicked?.identifier), ignoreCase = true)) {
            mImg.ivCoverPlayVideo.visibility = View.VISIBLE
        } else {
            mImg.ivCoverPlayVideo.visibility = View.GONE
        }
    }

    /**
     * State shared by every EPGViewUtils instance: the open description panel, the handler the
     * refresh loop posts to, and helpers that only read the clock.
     */
    companion object {
        private const val PORTRAIT_WIDTH = 85
        private const val LANDSCAPE_WIDTH = 170
        private const val PORTRAIT_HEIGHT = 85
        private const val LANDSCAPE_HEIGHT = 96

        @JvmField
        var mProgramDescription: RelativeLayout? = null

        /**
         * Handler() binds to the looper of the thread that first loads the companion. startHandler
         * and stopHandler post and remove each instance's runnable on it.
         */
        var taskHandler: Handler = Handler()

        /**
         * Builds a placeholder cell spanning a gap. The duration in seconds goes into both
         * epgTempDuration and the duration string, start and end are stored as given, and summary
         * and contentUrl are empty.
         */
        fun getNoItemDate(
                context: Context?,
                duration: Long,
                startTime: String?,
                endTime: String?
        ): Item {
            return Item().apply {
                title = context?.resources?.getString(R.string.no_program_data_available)
                epgStartTime = startTime
                epgEndTime = endTime
                epgTempDuration = duration
                summary = ""
                contentUrl = ""
                this.duration = duration.toString()
            }
        }

        /**
         * Current hour of day, 00 to 23, formatted in the default locale; callers parse it with
         * toInt().
         */
        fun getHours(): String {
            return SimpleDateFormat("HH", Locale.getDefault()).format(Date())
        }

        fun getMinutes(): String {
            // Callers inside this class reach the private getMinutes instead.
            return SimpleDateFormat("mm", Locale.getDefault()).format(Date())
        }
    }


    /**
     * Gives the row at clickedPosition the expanded height and every other row the normal height;
     * a position outside the rows leaves all rows normal. Relies on addChannels having set
     * mFinalChannelLayou.
     */
    fun handleChannelLayoutSize(clickedPosition: Int, context: Context?) {
        val count = mFinalChannelLayou?.childCount ?: 0
        for (i in 0 until count) {
            val view = mFinalChannelLayou?.getChildAt(i)
            if (i == clickedPosition) {
                val hgt = (context?.resources?.getDimension(R.dimen.expanded_row_height))?.toInt() ?: 0
                val layoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hgt)
                layoutParams.gravity = Gravity.CENTER
                view?.layoutParams = layoutParams
            } else {
                val hgt = (context?.resources?.getDimension(R.dimen.row_height))?.toInt() ?: 0
                val layoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hgt)
                layoutParams.gravity = Gravity.CENTER
                view?.layoutParams = layoutParams
            }

        }
    }

    /**
     * One tick of the refresh loop, posted every 10 s by startHandler. It moves the indicator when
     * the minute has advanced or is 0, rebuilds the header and programs when the hour has advanced
     * or wrapped to 0, and refreshes the day label. The finally block reposts it whether or not
     * the body completes.
     */
    var repeatativeTaskRunnable: Runnable = Runnable {
        try {
            val hours = getHours().toInt()
            val minutes = getMinutes().toInt()


            // Example: a stored minute of 14 with the clock at 15 moves the indicator. Going from
            // 59 to 0, the minute == 0 case moves it and stores 0, and during minute 0 it moves on
            // every tick.
            if (minutes > this.minutes || minutes == 0) {
                if (imgTimeIndicator != null) {
                    val width = (context?.resources?.getDimension(R.dimen.dp40))?.toInt() ?: 0
                    val height = (context?.resources?.getDimension(R.dimen.dp70))?.toInt() ?: 0
                    val params = FrameLayout.LayoutParams(width, height)
                    val cardParams = FrameLayout.LayoutParams(params)
                    this.minutes = minutes
                    cardParams.setMargins(getScrollToTime(context).toInt(), 0, 0, 0)
                    imgTimeIndicator?.layoutParams = cardParams
                }
            }
            // The hour check and the midnight check are separate, because 0 is never greater than
            // the stored hour. At midnight the stored hour becomes 0, so that rebuild runs once.
            if (hours > this.hours) {
                this.hours = hours
                addTimeLine()
                addPrograms()
            }

            if ((hours == 0) && (this.hours != 0)) {
                this.hours = hours
                addTimeLine()
                addPrograms()
            }

            mCurrentTimeView?.text = getCurrentDay()
        } finally {

            startHandler()
        }
    }


    /**
     * Hides each direct child of mFinalProgramLayout whose id is program_description_layout; other
     * children are left as they are.
     */
    fun hideAllDescription() {
        val count = mFinalProgramLayout?.childCount ?: 0
        for (i in 0 until count) {
            val view = mFinalProgramLayout?.getChildAt(i)
            if (view != null) {
                if (view.id == R.id.program_description_layout) {
                    view.visibility = View.GONE
                }
            }

        }
    }

    /**
     * Returns every channel row to row_height, undoing handleChannelLayoutSize.
     */
    private fun handleChannelHieghtHideDesc() {
        val count = mFinalChannelLayou?.childCount ?: 0

        for (i in 0 until count) {
            val view = mFinalChannelLayou?.getChildAt(i)


            val hgt = (context?.resources?.getDimension(R.dimen.row_height))?.toInt() ?: 0
            val layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hgt)
            layoutParams.gravity = Gravity.CENTER
            view?.layoutParams = layoutParams
        }
    }


    /**
     * Puts a date-and-time label at the top of channelsLayout, dp70 high like the header labels.
     * It is kept as mCurrentTimeView so the refresh loop can update it.
     */
    fun addDayToEPG(channelsLayout: LinearLayout, context: Context) {
        val height = (context.resources.getDimension(R.dimen.dp70)).toInt()
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, height
        )
        val textView = TextView(context)
        textView.layoutParams = lp
        textView.text = getCurrentDay()
        textView.typeface = secondaryTypeface
        textView.gravity = Gravity.CENTER
        textView.background = context.resources.getDrawable(R.drawable.img_timeline_bg)
        if (epg != null && !TextUtils.isEmpty(epg!!.timeMarkerColor)) {
            textView.setTextColor(
                Color.parseColor(
                    AppUtils.getColor(
                        epg!!.timeMarkerColor,
                        epg!!.timeMarkerColor
                    )
                )
            )
        } else {
            textView.setTextColor(context.resources.getColor(R.color.day_text_color))
        }

        textView.textSize = 16f
        mCurrentTimeView = textView
        channelsLayout.addView(textView, 0)
    }

    /**
     * Seeds the stored hour and minute, places the indicator for the current minute and starts the
     * refresh loop. Because of the seeding, the first tick rebuilds nothing unless the hour has
     * changed.
     */
    fun handleViewAsPerCurrentTime(
        mContext: Context?,
        mHorizontalScrollView: LinearLayout?,
        mImgTimeIndicator: ImageView?
    ) {
        context = mContext
        horizontalScrollView = mHorizontalScrollView
        imgTimeIndicator = mImgTimeIndicator
        hours = getHours().toInt()
        minutes = getMinutes().toInt()
        val width = (context?.resources?.getDimension(R.dimen.dp40))?.toInt() ?: 0
        val height = (context?.resources?.getDimension(R.dimen.dp70))?.toInt() ?: 0
        var params = FrameLayout.LayoutParams(width, height)
        // The indicator is dp40 by dp70, and its left margin comes from getScrollToTime.
        params = FrameLayout.LayoutParams(params)
        params.setMargins(getScrollToTime(context).toInt(), 0, 0, 0)
        imgTimeIndicator?.layoutParams = params
        mCurrentTimeView?.text = getCurrentDay()
        startHandler()
    }


    /**
     * Removing first means repeated calls leave a single pending tick for this instance.
     */
    fun startHandler() {
        taskHandler.removeCallbacks(repeatativeTaskRunnable)

        taskHandler.postDelayed(repeatativeTaskRunnable, 10000L)
    }

    fun stopHandler() {
        taskHandler.removeCallbacks(repeatativeTaskRunnable)

    }

    /**
     * Month, day and time in the default locale, in 24-hour form or with AM/PM according to the
     * device setting.
     */
    fun getCurrentDay(): String {
        val dateFormat = (if (DateFormat.is24HourFormat(MyApplication.getAppContext())) {
            SimpleDateFormat("MMM dd, HH:mm")
        } else {
            SimpleDateFormat("MMM dd, hh:mm aa")
        }).format(Date(System.currentTimeMillis()))
        return dateFormat
    }


    /**
     * Formats epoch seconds as a clock time, for example 14:05 or 02:05 PM depending on the
     * device's 24-hour setting.
     */
    fun getTime(time: Long): String {
        // convert seconds to milliseconds
        val mDate = Date(time * 1000)
        val simpleDateFormat = SimpleDateFormat(
            if (DateFormat.is24HourFormat(MyApplication.getAppContext())) {
                "HH:mm"
            } else {
                "hh:mm aa"
            }
        )
        return simpleDateFormat.format(mDate)
    }

    /**
     * Pixel offset of the current minute on a scale of 500 pixels per 60 minutes, shifted left by
     * 60. i is 500, and i / 300 is integer division giving 1, so d is 20 and the result is 500 ×
     * minutes / 60 − 60.
     */
    fun getScrollToTime( context: Context?): Double {
        var minutes = getMinutes()
        var parseMinutes = minutes.toInt()

        //This is case to add some scroll time
        if (parseMinutes <= 2) {
            minutes = (parseMinutes + 2).toString()
        }

        if (parseMinutes >= 55) {
            minutes = (parseMinutes - 5).toString()
        }

        // Example: minute 30 gives 250 − 60 = 190; minute 1 becomes 3, giving 25 − 60 = −35;
        // minute 58 becomes 53, giving about 381.7.
        val i = (500 * 1.0f).toInt()
        val d = 20.0 * (i / 300)
        return (i * (minutes.toDouble()) / 60) - (d * 3)
    }

    /**
     * This member hides the companion getMinutes for calls made inside this class. Every
     * unqualified getMinutes() here gets minutes, formatted with an English locale so that toInt()
     * parses plain digits.
     */
    private fun getMinutes(): String {
        return SimpleDateFormat("mm", Locale.ENGLISH).format(Date())
    }

    /**
     * Converts epoch seconds to milliseconds.
     */
    private fun getPlayTime(time: Long): Long {
        return time * 1000
    }
}
