/*
 * Serializable payload of an optional image and optional notification actions, both defaulting to
 * EmptyOptionalProperty, plus an impression type always set to "dynamic".
 */
package com.velsarix.android.models

import com.velsarix.android.wrappers.EmptyOptionalProperty
import com.velsarix.android.wrappers.OptionalProperty
import kotlinx.serialization.Serializable

@Serializable
data class PNContentWebhookData(
    val image: OptionalProperty<String?> = EmptyOptionalProperty,
    val actions: OptionalProperty<List<PNNotificationAction>?> = EmptyOptionalProperty
) {
    // Serialized, but not part of equals/hashCode/toString/copy
    val impressionType: String = "dynamic"
}
