package com.velsarix.android.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An internal object representing available gesture dismissals
 *
 * @property onSlide determines if sliding a message to the side causes dismissal
 * @property onTapOutside determines if tapping outside of a modal message causes dismissal
 */
@Serializable
data class PNAppMessageDismissGestures(
    @SerialName("on_slide")
    val onSlide: Boolean? = null,
    @SerialName("on_tap_outside")
    val onTapOutside: Boolean? = null,
) {

    /**
     * Unset gestures stay null rather than becoming false, and keys are camelCase instead of the
     * snake_case serial names.
     */
    fun toSimpleObject(): Map<String, Any?> {
        return hashMapOf(
            "onSlide" to onSlide,
            "onTapOutside" to onTapOutside
        )
    }
}
