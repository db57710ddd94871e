/*
 * A Json builder action that makes decoding skip keys the target type does not declare.
 */
package com.velsarix.android

import kotlinx.serialization.json.JsonBuilder

internal object JsonIgnoreUnknownKeysConfig : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }
}
