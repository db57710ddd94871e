/*
 * Whether a badge count is set outright or incremented, read from JSON.
 */
package com.velsarix.android.enums

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PNNotificationBadgeBehavior {
    @SerialName("set") SET,
    @SerialName("increment") INCREMENT,
}
