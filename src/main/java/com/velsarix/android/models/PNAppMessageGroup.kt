/*
 * Models one group of in-app messages, deserialized with kotlinx.serialization, and answers
 * whether it may be shown: by device idiom, by screen name and by a percentage rollout, plus
 * lookups of its messages by id or style. The derived flags have custom getters, so they are
 * computed again on each access. toSimpleObject flattens the group, its conditions and its
 * messages into plain maps.
 */
package com.velsarix.android.models

import com.velsarix.android.enums.PNAppMessageDisplayCondition
import com.velsarix.android.enums.PNAppMessageStyle
import com.velsarix.android.enums.PNDeviceIdiom
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.random.Random
import kotlin.random.nextInt

@Serializable
public data class PNAppMessageGroup internal constructor(
    val id: Int,
    val name: String,
    @get:JvmSynthetic @SerialName("is_active") val isActive: Boolean,
    @SerialName("is_ab_test") val isAbTest: Boolean = false,
    @SerialName("display_to_pct") val displayToPct: Int = 100,
    val priority: Int,
    val conditions: PNAppMessageGroupConditions,
    val messages: List<PNAppMessage>,
) {
    @get:JvmSynthetic internal val hasDisplayed: Boolean get() = messages.any { it.hasDisplayed }
    /**
     * A missing conditions, timeInScope or interval counts as 0.0, so only a positive interval
     * marks a message as time sensitive.
     */
    @get:JvmSynthetic internal val hasTimeSensitiveMessage: Boolean get() = messages.any { (it.conditions?.timeInScope?.intervalSeconds ?: 0.0) > 0.0 }
    @get:JvmSynthetic internal val meetsDisplayPctCondition: Boolean get() {
        if (displayToPct >= 100) return true
        // nextInt(0..100) includes both ends, so with displayToPct 30 the draws 0 through 30 pass.
        // Each access draws again with a new time seed, so repeated reads can disagree.
        val randomNumber = Random(System.currentTimeMillis()).nextInt(0..100)
        return randomNumber <= displayToPct
    }

    @JvmSynthetic
    internal fun canShowOnDeviceIdiom(idiom: PNDeviceIdiom): Boolean {
        // With no display conditions the group is not shown on any idiom.
        val displayConditions = conditions.display ?: return false

        // Each idiom passes only when its own flag is ENABLED.
        when (idiom) {
            PNDeviceIdiom.PHONE -> {
                if (displayConditions.phone != PNAppMessageDisplayCondition.ENABLED) {
                    return false
                }
            }
            PNDeviceIdiom.TABLET -> {
                if (displayConditions.tablet != PNAppMessageDisplayCondition.ENABLED) {
                    return false
                }
            }
        }

        return true
    }

    // Without a screen name, a group restricted to page urls is not shown and
    // a group with excluded page urls is treated as excluded.
    @JvmSynthetic
    internal fun canShowOnScreen(name: String? = null): Boolean {
        val pageUrls = conditions.pageUrls
        // Matching ignores case: pageUrls ["Home"] with name "home" gives true.
        val canShow = pageUrls.isNullOrEmpty()
                || (name?.let { name -> pageUrls.any { it.equals(name, true) } } ?: false)

        val excludedPageUrls = conditions.excludedPageUrls
        // Elvis binds tighter than &&, so with a null name and non-empty exclusions the right side
        // becomes true.
        val shouldNotShow = !excludedPageUrls.isNullOrEmpty()
                && name?.let { name -> excludedPageUrls.any { it.equals(name, true) } } ?: true

        return canShow && !shouldNotShow
    }

    @JvmSynthetic
    internal fun containsAppMessage(appMessageId: Int): Boolean {
        return getMessageOrNull(appMessageId) != null
    }

    @JvmSynthetic
    internal fun getMessageOrNull(id: Int): PNAppMessage? {
        // The return inside ifEmpty leaves the whole function, not only the lambda.
        messages.ifEmpty { return null }
        return messages.firstOrNull { it.id == id }
    }

    @JvmSynthetic
    internal fun firstMessageWithStyleOrNull(style: PNAppMessageStyle): PNAppMessage? {
        messages.ifEmpty { return null }
        // If messages exist but none has this style, null is returned.
        return messages.firstOrNull { it.style == style }
    }

    @JvmSynthetic
    internal fun hasStyle(style: PNAppMessageStyle): Boolean {
        messages.ifEmpty { return false }
        return messages.any { it.style == style }
    }

    /**
     * Keys are camelCase, unlike the snake_case serial names, and a HashMap keeps no key order.
     */
    fun toSimpleObject(): Map<String, *> = hashMapOf(
        "id" to id,
        "name" to name,
        "isActive" to isActive,
        "isAbTest" to isAbTest,
        "displayToPct" to displayToPct,
        "priority" to priority,
        "conditions" to conditions.toSimpleObject(),
        "messages" to messages.map { it.toSimpleObject() },
    )
}
