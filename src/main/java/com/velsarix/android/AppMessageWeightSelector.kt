/*
 * A selector function that returns an app message's weight as a Double.
 */
package com.velsarix.android

import com.velsarix.android.models.PNAppMessage

internal object AppMessageWeightSelector : (PNAppMessage) -> Double {
    override fun invoke(message: PNAppMessage): Double {
        return message.weight
    }
}
