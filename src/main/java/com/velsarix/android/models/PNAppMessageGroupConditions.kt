/*
 * Describes when a message group shows: optional display rules plus lists of included and excluded
 * page URLs, read from snake_case JSON keys.
 */
package com.velsarix.android.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PNAppMessageGroupConditions(
        val display: PNAppMessageDisplayConditions? = null,
        @SerialName("page_urls")
        val pageUrls: List<String>? = null,
        @SerialName("excluded_page_urls")
        val excludedPageUrls: List<String>? = null) {

    /**
     * Keys become camelCase, display is flattened through its own toSimpleObject, and fields that
     * are absent stay in the map as null entries.
     */
    fun toSimpleObject(): Map<String, *> =
            hashMapOf(
                    "display" to display?.toSimpleObject(),
                    "pageUrls" to pageUrls,
                    "excludedPageUrls" to excludedPageUrls)
}
