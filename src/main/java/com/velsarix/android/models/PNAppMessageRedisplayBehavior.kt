/*
 * Serializable redisplay settings for an app message, which toSimpleObject turns into a plain map.
 */
package com.velsarix.android.models

import kotlinx.serialization.Serializable

@Serializable
data class PNAppMessageRedisplayBehavior(
    var enabled: Boolean,
    var fcap: RelativeDate? = null
) {
    fun toSimpleObject(): Map<String, Any?> {
        // Keys are the property names, and a null fcap is kept as a null entry.
        return hashMapOf<String, Any?>(
            ::enabled.name to enabled,
            ::fcap.name to fcap?.toSimpleObject()
        )
    }
}
