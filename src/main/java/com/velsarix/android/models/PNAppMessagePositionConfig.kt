/*
 * Holds an optional message position for each device type, mobile and tablet, and turns them into
 * a map of uppercased enum names.
 */
package com.velsarix.android.models

import com.velsarix.android.enums.PNAppMessagePosition
import kotlinx.serialization.Serializable

@Serializable
data class PNAppMessagePositionConfig(
        var mobile: PNAppMessagePosition? = null,
        var tablet: PNAppMessagePosition? = null) {

    /**
     * A device with no position maps to null rather than to a missing key.
     */
    fun toSimpleObject(): Map<String, *> =
            hashMapOf(
                "mobile" to mobile?.name?.uppercase(),
                "tablet" to tablet?.name?.uppercase())
}
