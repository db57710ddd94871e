package com.velsarix.android.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An internal message configuration
 *
 * @property behavior the behavior settings
 * @property theme the theme settings
 * @property templateHTML the template HTML
 */
@Serializable
data class PNAppMessageConfig(
    val behavior: PNAppMessageBehavior,
    val theme: PNAppMessageTheme? = null,
    @SerialName("template_html")
    var templateHTML: String? = null,
) {

    /**
     * Keys are camelCase, not the serialized snake_case name; an absent theme or template still
     * appears as a key mapped to null.
     */
    fun toSimpleObject(): Map<String, Any?> {
        return hashMapOf(
            "behavior" to behavior.toSimpleObject(),
            "theme" to theme?.toSimpleObject(),
            "templateHTML" to templateHTML
        )
    }
}
