/*
 * A serializable on/off flag, read from lowercase JSON strings.
 */
package com.velsarix.android.enums

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PNAppMessageDisplayCondition {
    @SerialName("enabled") ENABLED,
    @SerialName("disabled") DISABLED,
}
