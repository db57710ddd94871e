package com.velsarix.android.models

import kotlinx.serialization.Serializable

/**
 * A model holding a notification's title, body, image and icon.
 */
@Serializable
data class NotificationInternals(
    var title: String? = null,
    var body: String? = null,
    var image: String? = null,
    var icon: String? = null
)
