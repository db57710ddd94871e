/*
 * Serializable metadata holding one event source; create() builds it from
 * PNTrackedEventSource.create(), so callers pass nothing.
 */
package com.velsarix.android.models

import kotlinx.serialization.Serializable

@Serializable
data class PNTrackedEventMeta(
    val source: PNTrackedEventSource
) {
    companion object {
        fun create(): PNTrackedEventMeta {
           return PNTrackedEventMeta(
               source = PNTrackedEventSource.create()
           )
        }
    }
}
