/*
 * Decoded from lowercase JSON names such as "hours"; the unit decides only how an interval is
 * presented.
 */
package com.velsarix.android.enums

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The unit an interval is shown in; intervals themselves are always stored in seconds.
 */
@Serializable
enum class RelativeDateDisplayMetric {
    @SerialName("seconds") SECONDS,
    @SerialName("minutes") MINUTES,
    @SerialName("hours") HOURS,
    @SerialName("days") DAYS,
    @SerialName("weeks") WEEKS,
}
