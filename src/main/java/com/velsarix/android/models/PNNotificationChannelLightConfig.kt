package com.velsarix.android.models

import kotlinx.serialization.Serializable

/**
 * Light settings for a channel; the light is enabled by default and a null color applies no color
 * value.
 */
@Serializable
data class PNNotificationChannelLightConfig(
    /** Whether the channel is allowed to use the light. */
    val enabled: Boolean = true,

    /** The light color. */
    val color: Int? = null
) {

    fun toSimpleObject(): Map<String, *> = hashMapOf(
        "enabled" to enabled,
        "color" to color
    )

}
