/*
 * Screen placement of an in-app message, decoded from lowercase JSON strings such as "bottom".
 */
package com.velsarix.android.enums

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PNAppMessagePosition {
    @SerialName("top") TOP,
    @SerialName("bottom") BOTTOM,
    @SerialName("center") CENTER,
    @SerialName("fullscreen") FULLSCREEN,
}
