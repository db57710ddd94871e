/*
 * Serializable badge settings: a count and a behavior that can be flattened into a plain map.
 */
package com.velsarix.android.models

import com.velsarix.android.enums.PNNotificationBadgeBehavior
import kotlinx.serialization.Serializable

@Serializable
data class PNBadgeConfig(
    val count: Int,
    val behavior: PNNotificationBadgeBehavior
) {
    /**
     * Behavior becomes its uppercased enum constant name.
     */
    fun toSimpleObject(): Map<String, Any?> {
        return hashMapOf(
            Pair("count", count),
            Pair("behavior", behavior.name.uppercase())
        )
    }
}
