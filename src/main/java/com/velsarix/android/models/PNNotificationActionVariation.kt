/*
 * Holds one locale's replacement title for a notification action, read from JSON, and flattens it
 * into a one-entry map.
 */
package com.velsarix.android.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PNNotificationActionVariation(
    @SerialName("title")
    val title: String
) {
    fun toSimpleObject(): Map<String, *> {
        return hashMapOf(
            "title" to this.title,
        )
    }
}
