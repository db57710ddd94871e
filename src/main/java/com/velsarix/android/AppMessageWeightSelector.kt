package com.velsarix.android

import com.velsarix.android.models.PNAppMessage

/**
 * Gets a message's weight for weighted selection.
 */
internal object AppMessageWeightSelector : (PNAppMessage) -> Int {
    override fun invoke(message: PNAppMessage): Int {
        return message.weight
    }
}
