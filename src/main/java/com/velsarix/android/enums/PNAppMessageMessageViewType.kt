/*
 * Each constant's serial name equals its value, so JSON decoding and the value property use the
 * same string, for example "PromptAccepted" for PROMPT_ACCEPTED.
 */
package com.velsarix.android.enums

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Message types a web prompt posts through PushSdkMessenger; value is the JavaScript "type" string.
 */
@Serializable
enum class PNAppMessageMessageViewType(val value: String) {
    @SerialName("PageLoadCompleted") PAGE_LOAD_COMPLETED("PageLoadCompleted"),
    @SerialName("PromptAccepted") PROMPT_ACCEPTED("PromptAccepted"),
    @SerialName("PromptDismissed") PROMPT_DISMISSED("PromptDismissed"),
    @SerialName("Unknown") UNKNOWN("Unknown"),
}
