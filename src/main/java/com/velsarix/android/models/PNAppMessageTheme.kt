/*
 * Serializable app message theme with an optional position and margin setting, which
 * toSimpleObject turns into a plain map.
 */
package com.velsarix.android.models

import kotlinx.serialization.Serializable

@Serializable
data class PNAppMessageTheme(
    var position: PNAppMessagePositionConfig? = null,
    var removeMargins: Boolean? = null
) {
    fun toSimpleObject (): Map<String, Any?> {
        // Keys are the property names, unset values stay as null entries, and position becomes a
        // nested map.
        return hashMapOf<String, Any?>(
            ::position.name to position?.toSimpleObject(),
            ::removeMargins.name to removeMargins
        )
    }
}
