@file:JvmName("PNAppMessageViewMessageKt")

package com.velsarix.android.models

import com.velsarix.android.extensions.runOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Retrieves the value at the specified deep path
 *
 * @param keyPath The dot-separated path of keys leading to the value
 */
inline fun <reified T> PNAppMessageViewMessage.get(keyPath: String): T? {
    // The keys are reversed so removeLast returns them in path order: "a.b.c" becomes [c, b, a],
    // and "a" is taken first.
    val keyWords = keyPath.ifBlank { return null }.split('.').reversed().toMutableList()
    var required = keyWords.removeLastOrNull() ?: return null
    var data: JsonElement? = this.raw

    while(true) {
        // A missing key or a non-object value partway along the path returns null.
        val dataObject = data as? JsonObject ?: return null
        if (keyWords.isEmpty()) {
            return runOrNull {
                Json.decodeFromJsonElement<T?>(dataObject[required] as JsonElement)
            } as T?
        }
        data = dataObject[required]
        required = keyWords.removeLast()
    }
}
