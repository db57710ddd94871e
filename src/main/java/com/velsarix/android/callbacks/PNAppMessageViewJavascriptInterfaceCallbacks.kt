/*
 * Two hooks for messages posted from a web view: one for a decoded message, one for a message that
 * failed to decode, with its error.
 */
package com.velsarix.android.callbacks

import com.velsarix.android.models.PNAppMessageViewMessage

interface PNAppMessageViewJavascriptInterfaceCallbacks {
    fun appMessageViewDidReceiveJavascriptMessage(message: PNAppMessageViewMessage)

    fun appMessageViewDidFailToDecodeJavascriptMessage(message: String, error: Throwable)
}
