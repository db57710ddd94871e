package com.velsarix.android.extensions

import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Function that returns the time between this date and a passed date
 * @param unit TimeUnit to return
 * @param since Date to compare this one to, now by default
 * @return Difference between the two dates in the given unit
 */
internal fun Date.timeSince(unit: TimeUnit, since: Date = Date()): Long {
    // Positive when this date is later than since; TimeUnit.convert truncates, so 1999 ms in
    // SECONDS gives 1.
    return unit.convert(time - since.time, TimeUnit.MILLISECONDS)
}
