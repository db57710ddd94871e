/*
 * Serializable response that pairs notification content with data; fields missing from the input
 * decode as null.
 */
package com.velsarix.android.models

import kotlinx.serialization.Serializable

@Serializable
data class PNContentWebhookResponse(
    val notification: PNContentWebhookNotification? = null,
    val data: PNContentWebhookData? = null
)
