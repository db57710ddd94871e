/*
 * JsonBuilder action that makes the configured Json also write properties that hold default
 * values.
 */
package com.velsarix.android.extensions

import kotlinx.serialization.json.JsonBuilder

@Suppress("EXPERIMENTAL_API_USAGE")
internal object EncodeDefaultsConfigurer : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.encodeDefaults = true
    }
}
