/*
 * Models one in-app message decoded from JSON with kotlinx.serialization, and decides whether it
 * may be shown and where it sits on screen. isEligibleToDisplay runs the checks in order: the
 * redisplay frequency cap, which reads a dismissal timestamp from the session manager's lifetime
 * tracker; a lookup of the message's scope store; then the trigger map stored there under
 * "am_triggers", checked by meetsConditions and the time-in-scope rule. The mutable hasDisplayed
 * flag is the only state the object keeps beyond its decoded fields, and it drives the cap check.
 * For banners, the position depends on whether the device has telephony and on the theme config.
 */
package com.velsarix.android.models

import android.content.Context
import android.telephony.TelephonyManager
import com.velsarix.android.Logger
import com.velsarix.android.TimedTask
import com.velsarix.android.enums.PNAppMessagePosition
import com.velsarix.android.enums.PNAppMessageStyle
import com.velsarix.android.enums.PNAppMessageType
import com.velsarix.android.enums.PNDeviceIdiom
import com.velsarix.android.enums.PNSessionScope
import com.velsarix.android.enums.RelativeDateDisplayMetric
import com.velsarix.android.extensions.timeSince
import com.velsarix.android.session.PNSessionManager
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit

@Serializable
data class PNAppMessage(
    @SerialName("id")
    val id: Int,
    @SerialName("name")
    val name: String? = null,
    @SerialName("type")
    val type: PNAppMessageType,
    @SerialName("style")
    val style: PNAppMessageStyle,
    @SerialName("is_auto_show")
    val isAutoShow: Boolean,
    @SerialName("weight")
    val weight: Double,
    @SerialName("config")
    val config: PNAppMessageConfig,
    @SerialName("conditions")
    val conditions: PNAppMessageConditions? = null
) {
    /**
     * Set outside this class. While it is false, hasMetSessionFrequencyCap never reports the cap
     * as met.
     */
    internal var hasDisplayed: Boolean = false

    companion object {
        val TAG: String = PNAppMessage::class.java.simpleName
    }

    internal val canDismissOnSlide: Boolean
        get() {
            // Only modals and banners can be slid away. If dismissGestures or onSlide is missing,
            // sliding is allowed.
            if (!(isModal || isBanner)) return false

            return config.behavior.dismissGestures?.onSlide ?: true
        }

    internal val canDismissOnTapOutside: Boolean
        get() {
            if (!isModal) return false

            return config.behavior.dismissGestures?.onTapOutside ?: true
        }

    internal val conditionKeys: Set<String>
        get() = conditions?.triggerKeys ?: emptySet()

    /**
     * Collects the conditions whose key matches from every trigger group, and toSet drops
     * duplicates. With no conditions at all, the result is empty.
     */
    internal fun getConditions(key: String): Set<PNAppMessageCondition> {
        val conditionsCollection = conditions ?: return emptySet()

        return conditionsCollection.triggers
            .flatMap { trigger ->
                trigger.filter { it.key == key }
            }
            .toSet()
    }

    internal val conditionsMet: Boolean
        get() = conditions?.matched ?: false

    /**
     * With no configured limit, this falls back to a zero-second RelativeDate.
     */
    internal val maxDisplayTime: RelativeDate
        get() = config.behavior.maxDisplayTime ?: RelativeDate(0.0, RelativeDateDisplayMetric.SECONDS)

    internal val redisplayEnabled: Boolean
        get() = config.behavior.redisplay.enabled

    internal val scope: PNSessionScope
        get() = conditions?.scope ?: PNSessionScope.SESSION

    internal val templateHTML: String?
        get() = config.templateHTML

    internal fun hasConditionKey(key: String): Boolean {
        return conditions?.triggerKeys?.contains(key) == true
    }

    /**
     * Shown once with redisplay off means capped at once. Otherwise the cap needs an fcap config
     * and a stored dismissal time under "am_last_dismissed_<id>". Example: with intervalSeconds 60
     * and hasDisplayed true, a dismissal 45s ago is capped, and one 90s ago is not.
     */
    internal fun hasMetSessionFrequencyCap(sessionManager: PNSessionManager): Boolean {
        if (hasDisplayed && !redisplayEnabled) {
            return true
        }

        val fcap = config.behavior.redisplay.fcap ?: return false
        val lifetimeTracker = sessionManager.lifetimeTracker
        val storageKey = "am_last_dismissed_${id}"

        val dismissedAt = if (lifetimeTracker.getSessionData().hasKey(storageKey)) {
            Date(lifetimeTracker.getSessionData().getLong(storageKey))
        } else {
            null
        }

        if (dismissedAt == null) {
            return false
        }

        // abs makes the result the same whichever way timeSince signs its difference.
        val elapsedSeconds = Math.abs(dismissedAt.timeSince(TimeUnit.SECONDS, Date()))

        val metCap = hasDisplayed && elapsedSeconds <= fcap.intervalSeconds
        if (metCap) {
            Logger.instance.warn("[$TAG] $id locked in dismissed state for $elapsedSeconds more seconds")
        }

        return metCap
    }

    /**
     * A missing conditions block, a missing timeInScope rule or a missing scope store all count as
     * met. Example: with intervalSeconds 30, a tick count of 29 fails and 30 passes.
     */
    internal fun hasMetTimeInScopeCondition(sessionManager: PNSessionManager): Boolean {
        val conditionsCollection = conditions ?: return true
        val scopeCondition = conditionsCollection.timeInScope ?: return true

        val intervalSeconds = scopeCondition.intervalSeconds
        val store = sessionManager.forScope(conditionsCollection.scope) ?: return true

        // The scope timer ticks once a second, so its tick count is the time spent in the scope.
        val metCondition = store.getRecord().count >= intervalSeconds

        if (!metCondition) {
            Logger.instance.verbose("[$TAG] $id time-in-scope condition not satisfied: ${intervalSeconds}s")
        }

        return metCondition
    }

    internal val isBanner: Boolean
        get() = style == PNAppMessageStyle.BANNER

    internal fun isBottomBanner(context: Context): Boolean {
        return isBanner && position(context) == PNAppMessagePosition.BOTTOM
    }

    /**
     * The frequency cap is checked first. A missing scope store rejects the message even when both
     * skip flags are set, because that check is not skipped.
     */
    internal fun isEligibleToDisplay(
        sessionManager: PNSessionManager,
        skipConditions: Boolean = false,
        skipFcap: Boolean = false
    ): Boolean {

        if (!skipFcap && hasMetSessionFrequencyCap(sessionManager)) {
            return false
        }

        val scopedStore = sessionManager.forScope(scope) ?: run {
            Logger.instance.error("[$TAG] Unable to retrieve scope: ${scope.name.lowercase()}")
            return false
        }

        if (!skipConditions) {
            // The triggers live in the scope store as one JSON string of key-to-value pairs. If it
            // is absent, the map is empty, and meetsConditions then rejects any message that has
            // conditions.
            val triggersJson = scopedStore.getSessionData().getString("am_triggers")
            val triggers = triggersJson?.let {
                // A malformed stored string makes decodeFromString throw, and the exception leaves
                // this method.
                Json.decodeFromString<HashMap<String, String>>(it)
            } ?: hashMapOf()

            if (!meetsConditions(triggers) || !hasMetTimeInScopeCondition(sessionManager)) {
                return false
            }
        }

        return true
    }

    internal val isFullscreen: Boolean
        get() = style == PNAppMessageStyle.FULLSCREEN

    internal val isModal: Boolean
        get() = style == PNAppMessageStyle.MODAL

    internal val isNative: Boolean
        get() = style == PNAppMessageStyle.NATIVE

    internal val isPrePermissionPrompt: Boolean
        get() = type == PNAppMessageType.PROMPT

    internal fun isTopBanner(context: Context): Boolean {
        return isBanner && position(context) == PNAppMessagePosition.TOP
    }

    /**
     * No conditions block means always eligible. Trigger keys the message does not use are
     * ignored. If none of its keys are present, the result is false.
     */
    internal fun meetsConditions(checkConditions: HashMap<String, String>): Boolean {
        if (conditions == null) return true

        val filteredConditions = checkConditions.filterKeys { key ->
            hasConditionKey(key)
        }

        if (filteredConditions.isEmpty()) return false

        for ((key, value) in filteredConditions) {
            val conditionsForKey = getConditions(key)
            for (condition in conditionsForKey) {
                // The Boolean that check returns is not used here. The answer comes from
                // conditionsMet afterwards, which reads conditions.matched.
                condition.check(key, value)
            }
        }

        return conditionsMet
    }

    /**
     * Fullscreen, native and modal styles map to fixed positions. Only banners look at the device
     * and the theme.
     */
    internal fun position(context: Context): PNAppMessagePosition {
        return when (style) {
            PNAppMessageStyle.FULLSCREEN -> PNAppMessagePosition.FULLSCREEN
            PNAppMessageStyle.NATIVE -> PNAppMessagePosition.CENTER
            PNAppMessageStyle.MODAL -> PNAppMessagePosition.CENTER
            PNAppMessageStyle.BANNER -> {
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // Devices without telephony are treated as tablets
                val idiom = if (telephonyManager.phoneType == TelephonyManager.PHONE_TYPE_NONE) {
                    PNDeviceIdiom.TABLET
                } else {
                    PNDeviceIdiom.PHONE
                }

                // Without a theme position, a default PNAppMessagePositionConfig is used. A
                // missing value for the chosen idiom falls back to BOTTOM.
                val position = config.theme?.position ?: PNAppMessagePositionConfig()

                val targetPosition = if (idiom == PNDeviceIdiom.PHONE) position.mobile else position.tablet

                targetPosition ?: PNAppMessagePosition.BOTTOM
            }
        }
    }
    /**
     * Enum names are uppercased. Config and conditions are flattened through their own
     * toSimpleObject, and null conditions stay null.
     */
    fun toSimpleObject(): Map<String, Any?> {
        return hashMapOf(
            "id" to id,
            "name" to name,
            "type" to type.name.uppercase(),
            "style" to style.name.uppercase(),
            "isAutoShow" to isAutoShow,
            "weight" to weight,
            "config" to config.toSimpleObject(),
            "conditions" to conditions?.toSimpleObject()
        )
    }
}
