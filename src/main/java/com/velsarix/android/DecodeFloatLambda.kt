/*
 * Decodes the JSON value stored under the key held in keyRef as a nullable Float. The key is read
 * when invoked, so later changes to the reference apply.
 */
package com.velsarix.android

import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

class DecodeFloatLambda(
    private val jsonObject: JsonObject,
    private val keyRef: Ref.ObjectRef<String>
) : Function0<Float?> {
    override fun invoke(): Float? {
        return Json.decodeFromJsonElement<Float?>(
            jsonObject[keyRef.element] as JsonElement
        )
    }
}
