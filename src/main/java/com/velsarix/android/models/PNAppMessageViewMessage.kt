/*
 * Wraps a JSON object from an app message view, sorting its "type" string into a
 * PNAppMessageMessageViewType and keeping the whole object in raw for later dotted-path lookups by
 * get.
 */
package com.velsarix.android.models

import com.velsarix.android.enums.PNAppMessageMessageViewType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

@Serializable
data class PNAppMessageViewMessage internal constructor(
    val type: PNAppMessageMessageViewType,
    val raw: JsonObject,
) {

    companion object {
        internal fun fromData(data: JsonObject): PNAppMessageViewMessage {
            // A missing or non-primitive "type" makes this cast throw, while JSON null or an
            // unmatched string falls through to UNKNOWN.
            val messageType = when ((data["type"] as JsonPrimitive).contentOrNull) {
                PNAppMessageMessageViewType.PAGE_LOAD_COMPLETED.value -> PNAppMessageMessageViewType.PAGE_LOAD_COMPLETED
                PNAppMessageMessageViewType.PROMPT_ACCEPTED.value -> PNAppMessageMessageViewType.PROMPT_ACCEPTED
                PNAppMessageMessageViewType.PROMPT_DISMISSED.value -> PNAppMessageMessageViewType.PROMPT_DISMISSED
                else -> PNAppMessageMessageViewType.UNKNOWN
            }

            // raw holds the unchanged input, "type" field included.
            return PNAppMessageViewMessage(type = messageType, raw = data)
        }
    }
}
