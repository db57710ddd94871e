/*
 * Converts untyped maps and lists into kotlinx JSON trees, recursing into nested maps and lists.
 * Scalars inside maps keep their JSON type, while scalars inside lists become strings.
 */
package com.velsarix.android.extensions

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.encodeToJsonElement

/**
 * This shared instance handles values the converter has no branch for; encodeDefaults makes
 * properties equal to their defaults still appear in the output.
 */
val json = Json {
    encodeDefaults = true
}

// Entries with a non-String key or a null value are skipped.
fun Map<*, *>.toJsonObject(): JsonObject {
    val jsonMap = mutableMapOf<String, JsonElement>()
    
    for ((k, v) in this) {
        (k as? String)?.let { key ->
            v?.let { value ->
                val jsonElement = when {
                    value is Map<*, *> -> value.toJsonObject()
                    value is List<*> -> value.toJsonArray()
                    value is String -> JsonPrimitive(value)
                    value is Boolean -> JsonPrimitive(value)
                    value is Number -> JsonPrimitive(value)
                    else -> json.encodeToJsonElement(value)
                }
                jsonMap[key] = jsonElement
            }
        }
    }
    
    // Key order follows the source map's iteration, since mutableMapOf keeps insertion order.
    return JsonObject(jsonMap)
}

// Null elements are skipped; scalars are stored as their string form.
fun List<*>.toJsonArray(): JsonArray {
    val jsonElements = mutableListOf<JsonElement>()
    
    for (elem in this) {
        if (elem == null) continue
        // Unlike toJsonObject, the number 3 here becomes the string "3" rather than a numeric
        // primitive.
        val jsonElement = when (elem) {
            is Map<*, *> -> elem.toJsonObject()
            is List<*> -> elem.toJsonArray()
            else -> JsonPrimitive(elem.toString())
        }
        jsonElements.add(jsonElement)
    }
    
    return JsonArray(jsonElements)
}
