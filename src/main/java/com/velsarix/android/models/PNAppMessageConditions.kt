package com.velsarix.android.models

import com.velsarix.android.enums.PNSessionScope
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PNAppMessageConditions(
    val scope: PNSessionScope,
    @SerialName("time_in_scope")
    val timeInScope: RelativeDate? = null,
    val triggers: List<List<PNAppMessageCondition>> = emptyList()
) {
    /**
     * Recomputed on every access from all trigger groups. An empty triggers list gives an empty
     * set, so check always returns false.
     */
    internal val triggerKeys: Set<String> get() = triggers.flatMap { it.map { i -> i.key } }.toSet()

    /**
     * Outer list is OR, inner list is AND. With no trigger groups this is false. An empty inner
     * group counts as matched.
     */
    internal val matched : Boolean get() = triggers.any { disjunction -> disjunction.all { conjunction -> conjunction.matched } }

    internal fun check(key: String, value: String): Boolean {
        // Short circuit if this key is not part of any triggers.
        if (key !in triggerKeys) return false

        // True if any trigger group has all of its conditions satisfied: conditions on this key
        // are checked against the value, the others use their current match state.
        return triggers.any { disjunction -> disjunction.all { conjunction ->
            when (conjunction.key) {
                // A matching key is re-checked against the new value even if that condition
                // already matched. So the result reflects this value, not the stored match state.
                key -> conjunction.check(key, value)
                else -> conjunction.matched
            }
        } }
    }

    // Converts the conditions into a map of plain values
    fun toSimpleObject(): Map<String, Any?> {
        // Keys use camelCase here, unlike the serialized name time_in_scope.
        return hashMapOf(
            "scope" to scope,
            "timeInScope" to timeInScope?.toSimpleObject(),
            "triggers" to triggers.map { triggerGroup ->
                triggerGroup.map { it.toSimpleObject() }
            }
        )
    }
}
