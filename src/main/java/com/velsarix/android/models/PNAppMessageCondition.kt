package com.velsarix.android.models

import com.velsarix.android.enums.PNConditionTriggerQualifier
import kotlinx.serialization.Serializable

/**
 * Class for in-app campaign trigger conditions.
 */
@Serializable
data class PNAppMessageCondition constructor(
    val id: Int,
    val key: String,
    val value: String,
    var qualifier: PNConditionTriggerQualifier? = null
) {

    /**
     * Current trigger state
     */
    internal var matched = false

    /**
     * Check a condition by parameters
     *
     * @param key Specific key to check
     * @param value Specific value to check
     */
    internal fun check(key: String, value: String): Boolean {
        // A different key leaves the current trigger state untouched
        if (key != this.key) {
            return false
        }
        var match: Boolean
        //Try to understand if we deal with number, as they are equal signs we will compare it as numbers
        val thisValue = this.value.toDoubleOrNull()
        val otherValue = value.toDoubleOrNull()

        // Numeric comparison needs both sides to parse; "10" against "abc" is compared as strings.
        if (thisValue != null && otherValue != null) {
            // The stored value is the right-hand side, so GT means the incoming value must exceed
            // the configured one: with value "5" and GT, "7" matches and "3" does not.
            match = when (qualifier) {
                PNConditionTriggerQualifier.GT -> otherValue > thisValue
                PNConditionTriggerQualifier.LT -> otherValue < thisValue
                PNConditionTriggerQualifier.GTE -> otherValue >= thisValue
                PNConditionTriggerQualifier.LTE -> otherValue <= thisValue
                else -> otherValue == thisValue
            }
        } else {
            // Falls back to exact string equality and ignores the qualifier, so "1.0" and "1"
            // match only when both parse as numbers.
            match = value == this.value
        }

        //Return result
        matched = match
        return match
    }

    fun toSimpleObject(): Map<String, Any?> {
        // The qualifier is emitted by enum name, or null when unset.
        return hashMapOf(
            "id" to id,
            "key" to key,
            "value" to value,
            "qualifier" to qualifier?.name?.uppercase()
        )
    }
}
