/*
 * Pairs a display condition for phones with one for tablets, and turns both into a plain map keyed
 * "phone" and "tablet".
 */
package com.velsarix.android.models

import com.velsarix.android.enums.PNAppMessageDisplayCondition
import kotlinx.serialization.Serializable
import java.util.Locale

@Serializable
data class PNAppMessageDisplayConditions (
    val phone: PNAppMessageDisplayCondition,
    val tablet: PNAppMessageDisplayCondition,
) {
    fun toSimpleObject(): Map<String, *> {
        // Locale.ROOT keeps the upper-cased enum names the same whatever the device locale is.
        return hashMapOf(
            "phone" to this.phone.name.uppercase(Locale.ROOT),
            "tablet" to this.tablet.name.uppercase(Locale.ROOT)
        )
    }
}
