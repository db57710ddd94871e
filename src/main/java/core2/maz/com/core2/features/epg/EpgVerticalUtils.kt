/*
 * Converts EPG time strings between formats and builds the programme list for a selected day. Most
 * methods accept several text shapes: epoch seconds, "yyyy-MM-dd HH:mm:ss", the Date.toString()
 * style, weekday-prefixed text and bare clock times. Clock-only values are placed on the day held
 * by a HorizontalDateItem. getProgramListToShow walks the menus in order, using getStartTime and
 * getEndTime (both built on convertDateNew) to fill in missing end times, merge consecutive
 * entries that share an epgId, and list complete items. The object keeps no state: every
 * SimpleDateFormat is created inside the method that uses it, and display formats follow the
 * device's 12- or 24-hour setting.
 */
package core2.maz.com.core2.features.epg

import android.content.Context
import android.text.format.DateFormat
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.data.model.Item
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.utills.AppUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object EpgVerticalUtils {

    /**
     * Parses utcDate in the device's default zone, replaces its clock fields with
     * timeToBeConverted ("HH:mm:ss" or "HH:mm") and returns epoch seconds. For example, "07:30"
     * keeps utcDate's day and sets 07:30:00. Text containing a space, text with any other number
     * of parts, and any parse or number failure all give 0.
     */
    fun getTimeInSecondForGivenDate(timeToBeConverted: String, utcDate: String): Long {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            val date = sdf.parse(utcDate)
            val cal = Calendar.getInstance()
            cal.time = date
            if (!timeToBeConverted.contains(" ")) {
                val stringList: List<String> = timeToBeConverted.split(":")
                if (stringList.size == 3) {
                    cal.set(Calendar.HOUR_OF_DAY, stringList[0].toInt())
                    cal.set(Calendar.MINUTE, stringList[1].toInt())
                    cal.set(Calendar.SECOND, stringList[2].toInt())
                    return cal.timeInMillis / 1000
                } else if (stringList.size == 2) {
                    cal.set(Calendar.HOUR_OF_DAY, stringList[0].toInt())
                    cal.set(Calendar.MINUTE, stringList[1].toInt())
                    cal.set(Calendar.SECOND, 0)
                    return cal.timeInMillis / 1000
                }
            }
        } catch (e: java.lang.Exception) {
            return 0L
        }
        return 0L
    }


    /**
     * Strips a trailing " UTC", reads the text as UTC and formats it in the device zone with the
     * same pattern. Text that does not parse is returned unchanged.
     */
    fun convertIntoLocalTime(time: String): String {
        var input: String = time
        if (time.contains(" UTC")) {
            input = time.replace(" UTC", "")
        }

        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        // Text without a space is passed to AppUtils.convertDate. Only "date time" text is read
        // with the UTC pattern.
        val gmt: Date? = if (!input.trim { it <= ' ' }.contains(" ")) {
            AppUtils.convertDate(input)
        } else {
            try {
                sdf.parse(input)
            } catch (e: ParseException) {
                e.printStackTrace()
                null
            }
        }
        // Changing the zone after parsing makes the same pattern print the instant in device time.
        // For example, 12:00:00 UTC prints as 17:30:00 on a device at UTC+5:30.
        sdf.timeZone = TimeZone.getDefault()
        return if (gmt == null) time else sdf.format(gmt)
    }

    /**
     * Resolves strDate to a Date tied to the selected day. The selected day's year, month and day
     * of month are captured first so that text lacking these fields can borrow them.
     */
    fun convertDateNew(strDate: String?, selectedDate: HorizontalDateItem): Date? {
        val dates: Date =
            java.util.Date(AppUtils.getTimeInSeconds(selectedDate.date, false) * 1000.toLong())
        val calendar = Calendar.getInstance()
        calendar.time = dates
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val date = calendar[Calendar.DATE]
        // A null text returns the selected day with the month forced to January and the seconds
        // zeroed, rather than null.
        if (strDate == null) {
            calendar[Calendar.MONTH] = 0
            calendar[Calendar.SECOND] = 0
            return calendar.time
        }

        // Text with a space is tried against five patterns in turn, and the first one that parses
        // wins.
        if (strDate.contains(" ")) {

            // This pattern has no year, so the parsed date falls in the epoch year and the
            // selected year is then set. Month and day come from the text.
            val inputFormat = SimpleDateFormat("EEE, d MMM HH:mm:ss", Locale.ENGLISH)
            var lDate: Date? = dates
            try {
                lDate = inputFormat.parse(strDate)
                calendar.time = lDate
                calendar[Calendar.YEAR] = year
                return calendar.time
            } catch (e: ParseException) {
            }

            try {
                // Unlike the other patterns here, this one uses the default locale and zone.
                return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strDate)
            } catch (e: Exception) {

                var lengthA: ParseException? = null
                // Matches the shape that Date.toString() produces.
                val inputFormatA = SimpleDateFormat("EEE MMM d HH:mm:ss zzz yyyy", Locale.ENGLISH)
                try {
                    val laDate = inputFormatA.parse(strDate)
                    calendar.time = laDate
                    return laDate
                } catch (e: ParseException) {
                    lengthA = e
                }

                var lengtes: ParseException
                val inputFormats = SimpleDateFormat("EEE, d MMM HH:mm:ss yyyy", Locale.ENGLISH)
                try {
                    val laDate = inputFormats.parse(strDate)
                    calendar.time = laDate
                    return laDate
                } catch (e: ParseException) {
                    lengtes = e
                }

                // Parsing stops after the clock part, so text that begins with "HH:mm:ss" still
                // parses. The time is then moved onto the selected day.
                val timeInputFormat = SimpleDateFormat("HH:mm:ss")
                try {
                    val time = timeInputFormat.parse(strDate)
                    calendar.time = time
                    calendar[Calendar.YEAR] = year
                    calendar[Calendar.MONTH] = month
                    calendar[Calendar.DAY_OF_MONTH] = date
                    return calendar.time
                } catch (e: Exception) {
                }

                lengtes.printStackTrace()
                lengthA.printStackTrace()
            }
            // lDate still holds the selected day here, because its reassignment happens only when
            // the parse succeeds.
            return lDate
        } else if (strDate.contains(":")) {
            val strings = strDate.split(":").toTypedArray()
            val length = strings.size
            try {
                if (length >= 1) {
                    calendar[Calendar.HOUR_OF_DAY] = strings[0].toInt()
                }

                if (length >= 2) {
                    calendar[Calendar.MINUTE] = strings[1].toInt()
                }

                if (length >= 3) {
                    calendar[Calendar.SECOND] = strings[2].toInt()
                }
                if (length == 1) {
                    calendar[Calendar.MINUTE] = 0
                    calendar[Calendar.SECOND] = 0
                }

                if (length == 2) {
                    calendar[Calendar.SECOND] = 0
                }

            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            return calendar.time
        }

        // Text with neither a space nor a colon, including empty text, returns null.
        return null

    }


    /**
     * Formats "yyyy-MM-dd HH:mm:ss" or Date.toString()-style text as a clock time in the device's
     * style, such as 18:30 or 06:30 PM. Text matching neither pattern gives an empty string.
     */
    fun convertDatesToHours(date: String): String {
        val inputFormat = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.ENGLISH
        )
        val sdf: SimpleDateFormat
        sdf = if (DateFormat.is24HourFormat(MyApplication.getAppContext())) {
            SimpleDateFormat("HH:mm", Locale.ENGLISH)
        } else {
            SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
        }
        try {
            return sdf.format(inputFormat.parse(date))
        } catch (e: Exception) {
            val inputFormatA = SimpleDateFormat(
                "EEE MMM d HH:mm:ss zzz yyyy",
                Locale.ENGLISH
            )
            try {
                return sdf.format(inputFormatA.parse(date))
            } catch (e1: Exception) {

            }
        }
        return ""
    }


    /**
     * Reformats "HH:mm" text to the device's clock style, for example "18:30" to "06:30 PM" in
     * 12-hour mode. Text that does not parse is returned as given.
     */
    fun convertHoursToFormat(date: String): String {
        try {
            val inputFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)
            val sdf: SimpleDateFormat
            sdf = if (DateFormat.is24HourFormat(MyApplication.getAppContext())) {
                SimpleDateFormat("HH:mm", Locale.ENGLISH)
            } else {
                SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
            }
            return sdf.format(inputFormat.parse(date))
        } catch (e: Exception) {
        }
        return date
    }


    /**
     * Reads the text as epoch seconds and prints its local clock time in the device's style.
     * Non-numeric text gives an empty string.
     */
    fun convertLongToHours(date: String): String {
        val sdf: SimpleDateFormat
        sdf = if (DateFormat.is24HourFormat(MyApplication.getAppContext())) {
            SimpleDateFormat("HH:mm", Locale.ENGLISH)
        } else {
            SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
        }
        try {
            val cal: Calendar = Calendar.getInstance()
            val dates = date.toLong()
            cal.timeInMillis = dates * 1000
            return sdf.format(cal.time)
        } catch (e: Exception) {
        }
        return ""
    }

    /**
     * Builds the list of programmes to show for the selected day, taking menus in the order given.
     * Menus are used as they are, not copied, so end times, titles, durations and epgTempDuration
     * are written onto the caller's objects. An empty input gives an empty list.
     */
    fun getProgramListToShow(
        context: Context,
        itemList: java.util.ArrayList<Menu>,
        dates: HorizontalDateItem
    ): java.util.ArrayList<Item> {
        var finalItemList: java.util.ArrayList<Item> =
            java.util.ArrayList()


        val selectedDateInSecond =
            AppUtils.getTimeInSeconds(dates.date, false)
        // lastItem is the most recent item kept, whether listed or held back, and is the target of
        // merges. startFlag records that an item has been listed or that a late first start was
        // seen.
        var lastItem: Item? = null
        var startFlag = false

        if (!itemList.isEmpty()) {
            // startPosInSecond begins at the selected day's start. It moves to the end of any item
            // whose end is derived from a duration.
            var startPosInSecond = selectedDateInSecond
            // sumDuration totals the durations of entries merged into lastItem. It restarts at 0
            // whenever a new item becomes lastItem, so it does not include lastItem's own
            // duration.
            var sumDuration: Long = 0

            for (menu in itemList) {
                // Menus without a start, or with neither an end nor a duration, only reach the
                // last-element branch below.
                if (menu.epgStartTime != null && (menu.epgEndTime != null || menu.duration != null)) {

                    val endPosInSecond =
                        if (lastItem != null) getEndTime(
                            lastItem,
                            dates
                        ) else Date(startPosInSecond.toLong() * 1000).time / 1000


                    val item: Item = menu

                    // Both values are resolved against the selected day, so clock-only times land
                    // on that day.
                    val epgStartTimeInSec: Long = getStartTime(item, dates)
                    val epgEndTimeInSec: Long = getEndTime(item, dates)
                    // When the first qualifying item starts after startPosInSecond, the cursor
                    // jumps once to that item's end. startFlag then blocks this jump for later
                    // items.
                    if (epgStartTimeInSec > startPosInSecond && !startFlag) {

                        val time = Date(startPosInSecond.toLong() * 1000).time / 1000

                        startPosInSecond = epgEndTimeInSec
                        startFlag = true
                    } else if (endPosInSecond < epgStartTimeInSec) {
                        val time = if (lastItem != null) {
                            lastItem.epgEndTime
                        } else {
                            java.util.Date(startPosInSecond.toLong() * 1000).toString()
                        }


                    }

                    // Consecutive entries of the same EPG programme are merged into the last listed item.
                    if (lastItem != null && lastItem.epgId == menu.epgId && lastItem.epgId != 0) {

                        if (lastItem.epgId != 0 && lastItem.epgId == menu.epgId) {
                            // Duration text is converted with AppUtils.getTimeInSeconds(…, true).
                            // If two merged followers convert to 1800 and 600 seconds, sumDuration
                            // and epgTempDuration end at 2400.
                            val epgNextTempDuration: Long =
                                AppUtils.getTimeInSeconds(menu.duration, true).toLong()
                            sumDuration = sumDuration + epgNextTempDuration
                            lastItem.epgTempDuration = sumDuration

                            // The merged item takes the programme name as its title whenever one
                            // is set.
                            if (!AppUtils.isEmpty(lastItem.epgName)) {
                                lastItem.title = lastItem.epgName
                            }


                            // A follower without its own end extends lastItem to its start plus
                            // epgTempDuration. Otherwise lastItem takes the follower's end and the
                            // summed duration as text.
                            if (AppUtils.isEmpty(menu.epgEndTime) && !AppUtils.isEmpty(menu.duration)) {
                                val startTime =
                                    AppUtils.getTimeInSeconds(lastItem.epgStartTime, false)
                                val duration = AppUtils.getTimeInSeconds(
                                    lastItem.epgTempDuration.toString(),
                                    true
                                )
                                lastItem.epgEndTime =
                                    AppUtils.getTimeInSeconds(
                                        (startTime + duration).toString(),
                                        false
                                    ).toString()
                            } else {
                                lastItem.epgEndTime = menu.epgEndTime
                                lastItem.duration = sumDuration.toString()
                            }

                            // A merged item that is still incomplete stays unlisted. The identity
                            // check keeps an item that is already last in the list from being
                            // added twice.
                            if (AppUtils.isEmpty(lastItem.epgEndTime) &&
                                (AppUtils.isEmpty(lastItem.duration) || AppUtils.isEmpty(lastItem.epgStartTime))
                            ) {
                            } else if (finalItemList.lastOrNull() !== lastItem) {
                                // A listed item was changed in place; one held back as
                                // incomplete is listed once the merge completes it.
                                finalItemList.add(lastItem)
                            }
                        }
                    } else {

                        (item as Menu).epgTempDuration =
                            AppUtils.getTimeInSeconds(menu.duration, true)
                            .toLong()
                        // An end derived from start plus duration also moves startPosInSecond to
                        // that end.
                        if (AppUtils.isEmpty(item.epgEndTime) && !AppUtils.isEmpty(item.duration)) {
                            val startTime =
                                AppUtils.getTimeInSeconds(item.epgStartTime, false)
                            val duration = AppUtils.getTimeInSeconds(item.duration, true)
                            startPosInSecond = (startTime + duration)
                            item.epgEndTime = AppUtils.getTimeInSeconds(
                                startPosInSecond.toString(),
                                false
                            ).toString()
                        }
                        if (AppUtils.isEmpty(item.epgEndTime) &&
                            (AppUtils.isEmpty(item.duration) || AppUtils.isEmpty(item.epgStartTime))
                        ) {
                            // An item lacking both end and duration is kept as lastItem so later
                            // entries with the same epgId can still merge into it, but it is not
                            // listed until a merge completes it.
                            lastItem = item
                        } else {
                            finalItemList.add(item)
                            startFlag = true
                            lastItem = item
                        }
                        // A new anchor item starts a fresh merge total.
                        sumDuration = 0
                    }

                    if (itemList.indexOf(menu) == itemList.size - 1) {
                        var endPosInSecond =
                            getEndTime(item, dates)

                        if (lastItem.epgId == menu.epgId && menu.epgId != 0) {
                            endPosInSecond = AppUtils.getTimeInSeconds(
                                lastItem.epgEndTime,
                                false
                            )
                        }
                        val time =
                            Date(startPosInSecond.toLong() * 1000)
                        val timeTemp =
                            Date(startPosInSecond.toLong() * 1000).time / 1000
                        if (endPosInSecond < timeTemp) {
                            endPosInSecond = timeTemp
                        }

                        if (timeTemp + 24 * 60 * 60 > endPosInSecond) {
                            isSameDay(
                                Date(endPosInSecond.toLong() * 1000),
                                time
                            )
                        }
                    }

                } else {
                    if (itemList.indexOf(menu) == itemList.size - 1) {

                        val item: Item = menu

                        val endPosInSecond = getEndTime(item, dates)
                        val time = Date(startPosInSecond.toLong() * 1000)
                        val timeTemp =
                            Date(startPosInSecond.toLong() * 1000).time / 1000
                        if (finalItemList.size == 0) {
                            val timeInSeconds = time.time / 1000
                        }
                    }
                }
            }
        } else {
            val time = getCurrentDate()
            val timeInSeconds = time.time / 1000
        }

        return finalItemList
    }

    /**
     * Compares calendar days by formatting both dates as yyyy-MM-dd in the default zone. For
     * example, 23:59 and 00:01 of the next day differ.
     */
    fun isSameDay(date1: Date?, date2: Date?): Boolean {
        val fmt = SimpleDateFormat("yyyy-MM-dd")
        val date1 = fmt.format(date1)
        return date1.equals(fmt.format(date2))
    }


    /**
     * Text with a space or colon is resolved through convertDateNew on the selected day, giving 0
     * if that returns null. The first call only checks for null and the second supplies the value.
     * Any other text must be epoch seconds, and toLong throws on non-numeric or empty text.
     */
    fun getStartTime(item: Item, selectedDate: HorizontalDateItem): Long {

        return if (item.epgStartTime.contains(" ") || item.epgStartTime.contains(":")) {
            if (EpgVerticalUtils.convertDateNew(item.epgStartTime, selectedDate) != null) {
                val epgStartTimeInMillis: Long =
                    EpgVerticalUtils.convertDateNew(
                        item.epgStartTime,
                        selectedDate
                    )?.time!!

                epgStartTimeInMillis / 1000
            } else {
                0L
            }

        } else {
            item.epgStartTime.toLong()
        }

    }



    /**
     * Returns true when the item's start falls on the same calendar day as the selected date. Both
     * are converted with AppUtils.getTimeInSeconds(…, false).
     */
    fun isStartDateNotSelected(item: Item, dates: HorizontalDateItem): Boolean {
        val startTime =
            AppUtils.getTimeInSeconds(item.epgStartTime, false)
        val selectedDateInSecond =
            AppUtils.getTimeInSeconds(dates.date, false)
        val startTimeDAte = Date(startTime.toLong() * 1000)
        val selectedDAte = java.util.Date(selectedDateInSecond.toLong() * 1000)
        return isSameDay(startTimeDAte, selectedDAte)
    }


    /**
     * A numeric end time is epoch seconds; an empty one gives 0. A null end goes to
     * convertDateNew, which returns January of the selected day rather than 0.
     */
    fun getEndTime(item: Item, selectedDate: HorizontalDateItem): Long {


        if (!AppUtils.isEmpty(item.epgEndTime) &&
            !item.epgEndTime.contains(" ") &&
            !item.epgEndTime.contains(":")
        ) {
            return item.epgEndTime.toLong()
        }
        // Text with a space or colon, and a null end, is resolved by convertDateNew. It is called
        // twice, and the first call serves as a null check.
        return if (EpgVerticalUtils.convertDateNew(item.epgEndTime, selectedDate) != null) {
            val epgStartTimeInMillis: Long =
                EpgVerticalUtils.convertDateNew(
                    item.epgEndTime,
                    selectedDate
                )?.time!!
            epgStartTimeInMillis / 1000
        } else {
            0L
        }
    }


    /**
     * Returns today at 00:00:00 in the device zone, set through the Date setters. The milliseconds
     * of the current instant are kept.
     */
    private fun getCurrentDate(): Date {
        val calendar: Date = java.util.Date()
        calendar.hours = 0
        calendar.seconds = 0
        calendar.minutes = 0
        return calendar
    }

    /**
     * Returns today, in the device zone, at the hour from EPGViewUtils.getHours() with minutes and
     * seconds zeroed. The result is epoch seconds truncated to Int.
     */
    fun getCurrentTime(): Int {
        var hour = EPGViewUtils.getHours().toInt()
        val date = java.util.Date()
        date.hours = hour
        date.minutes = 0
        date.seconds = 0
        val time = date.time / 1000
        return time.toInt()
    }
}
