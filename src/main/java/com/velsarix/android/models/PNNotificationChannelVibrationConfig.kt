package com.velsarix.android.models

import kotlinx.serialization.Serializable

/** Defines an object containing vibration configuration for a channel. */
@Serializable
data class PNNotificationChannelVibrationConfig(
    /** Whether the channel is allowed to use the vibration. */
    val enabled: Boolean = true,

    /** The vibration pattern for this NotificationChannel's notifications. */
    val pattern: LongArray? = null
) {

    /**
     * The pattern goes into the map as the raw LongArray, not a list, and is null when no pattern
     * is set.
     */
    fun toSimpleObject(): Map<String, *> = hashMapOf(
        "enabled" to enabled,
        "pattern" to pattern
    )

}
