/*
 * Two overloads, one for Int and one for String, each returning a JSON primitive that holds the
 * receiver.
 */
package com.velsarix.android.extensions

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * Wraps a value as a JSON element for tracked event data.
 */
internal fun Int.toDynamicValue(): JsonElement = JsonPrimitive(this)

internal fun String.toDynamicValue(): JsonElement = JsonPrimitive(this)
