/*
 * Describes how an app message is redisplayed, how long it may stay shown and how it is dismissed,
 * and flattens these settings into a plain map.
 */
package com.velsarix.android.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PNAppMessageBehavior(
    val redisplay: PNAppMessageRedisplayBehavior,
    @SerialName("max_display_time")
    val maxDisplayTime: RelativeDate? = null,
    @SerialName("dismiss_gestures")
    val dismissGestures: PNAppMessageDismissGestures? = null,
) {
    fun toSimpleObject(): Map<String, Any?> {
        // Keys are camelCase, unlike the snake_case serial names, and a null maxDisplayTime stays
        // as a null entry.
        return hashMapOf(
            "redisplay" to redisplay.toSimpleObject(),
            "maxDisplayTime" to maxDisplayTime?.toSimpleObject(),
        )
    }
}
