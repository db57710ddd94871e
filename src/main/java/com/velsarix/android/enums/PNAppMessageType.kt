/*
 * The serializable message kind, read from the lowercase strings "prompt" and "message".
 */
package com.velsarix.android.enums

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * PROMPT messages ask for notification permission; MESSAGE ones only show content.
 */
@Serializable
enum class PNAppMessageType {
    @SerialName("prompt") PROMPT,
    @SerialName("message") MESSAGE,
}
