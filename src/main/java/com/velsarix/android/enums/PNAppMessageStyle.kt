/*
 * Presentation style of an in-app message, decoded from lowercase JSON strings such as "modal".
 */
package com.velsarix.android.enums

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PNAppMessageStyle {
    @SerialName("banner") BANNER,
    @SerialName("fullscreen") FULLSCREEN,
    @SerialName("modal") MODAL,
    @SerialName("native") NATIVE,
}
