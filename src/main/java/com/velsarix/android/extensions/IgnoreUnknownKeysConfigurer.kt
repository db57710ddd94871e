/*
 * JsonBuilder action that makes the configured Json skip input keys that have no matching property
 * instead of failing.
 */
package com.velsarix.android.extensions

import kotlinx.serialization.json.JsonBuilder

@Suppress("EXPERIMENTAL_API_USAGE")
internal object IgnoreUnknownKeysConfigurer : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }
}
