/*
 * Serializable notification content: a nullable title, and a body that is handled by
 * OptionalPropertySerializer.
 */
package com.velsarix.android.models

import com.velsarix.android.wrappers.EmptyOptionalProperty
import com.velsarix.android.wrappers.OptionalProperty
import com.velsarix.android.wrappers.OptionalPropertySerializer
import kotlinx.serialization.Serializable

/**
 * Fields missing from decoded input take their defaults: null for title, EmptyOptionalProperty for
 * body.
 */
@Serializable
data class PNContentWebhookNotification(
    val title: String? = null,
    @Serializable(with = OptionalPropertySerializer::class)
    val body: OptionalProperty<String?> = EmptyOptionalProperty
)
