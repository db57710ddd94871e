/*
 * Receives each string posted from JavaScript, parses it as a JSON object, turns it into a
 * PNAppMessageViewMessage and hands it to the callbacks; if any step fails, the failure callback
 * gets the raw string.
 */
package com.velsarix.android

import android.webkit.JavascriptInterface
import com.velsarix.android.callbacks.PNAppMessageViewJavascriptInterfaceCallbacks
import com.velsarix.android.models.PNAppMessageViewMessage
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

internal class AppMessageJavascriptBridge(private val callbacks: PNAppMessageViewJavascriptInterfaceCallbacks) {
    private val json = Json(builderAction = JsonIgnoreUnknownKeysConfig)

    @JavascriptInterface
    fun postMessage(message: String) {
        try {
            val jsonObject = json.decodeFromString<JsonObject>(message)
            val data = PNAppMessageViewMessage.fromData(jsonObject)
            callbacks.appMessageViewDidReceiveJavascriptMessage(data)
        } catch (throwable: Throwable) {
            // The catch wraps the success callback too, so an exception thrown inside it is also
            // reported here as a decode failure.
            callbacks.appMessageViewDidFailToDecodeJavascriptMessage(message, throwable)
        }
    }
}
