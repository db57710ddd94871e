/*
 * Whether something lasts for the install's lifetime or for one session, read from JSON.
 */
package com.velsarix.android.enums

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PNSessionScope {
    @SerialName("lifetime") LIFETIME,
    @SerialName("session") SESSION,
}
