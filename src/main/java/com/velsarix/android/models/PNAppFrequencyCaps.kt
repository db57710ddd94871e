/*
 * Holds an optional prompt frequency cap and flattens it into a plain map.
 */
package com.velsarix.android.models

import kotlinx.serialization.Serializable

@Serializable
data class PNAppFrequencyCaps(
    var prompts: FrequencyCapWithOccurrenceLimit? = null,
) {
    fun toSimpleObject(): Map<String, Any?> {
        // A null prompts cap still yields a "prompts" key with a null value.
        return hashMapOf("prompts" to prompts?.toSimpleObject())
    }
}
