/*
 * Holds an app message group together with a mutable list of messages.
 */
package com.velsarix.android

import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.PNAppMessageGroup

internal data class EligibleAppMessageGroup(
    val group: PNAppMessageGroup,
    val messages: MutableList<PNAppMessage>,
)
