/*
 * A serializable interval; JSON without a display metric decodes as SECONDS.
 */
package com.velsarix.android.models

import com.velsarix.android.enums.RelativeDateDisplayMetric
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An interval in seconds, with the unit it is meant to be shown in.
 */
@Serializable
data class RelativeDate(
    @SerialName("interval_seconds")
    val intervalSeconds: Double,
    @SerialName("display_metric")
    val displayMetric: RelativeDateDisplayMetric = RelativeDateDisplayMetric.SECONDS
) {
    /**
     * For example, 3600.0 with HOURS gives intervalSeconds 3600.0 and displayMetric "HOURS";
     * uppercase() leaves the enum name unchanged.
     */
    fun toSimpleObject(): Map<String, Any?> = hashMapOf(
        "intervalSeconds" to intervalSeconds,
        "displayMetric" to displayMetric.name.uppercase()
    )
}
