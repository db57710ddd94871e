/*
 * Comparison operators a trigger condition uses, decoded from short strings such as "gte".
 */
package com.velsarix.android.enums

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PNConditionTriggerQualifier {
    @SerialName("eq") EQ,
    @SerialName("gt") GT,
    @SerialName("lt") LT,
    @SerialName("gte") GTE,
    @SerialName("lte") LTE,
}
