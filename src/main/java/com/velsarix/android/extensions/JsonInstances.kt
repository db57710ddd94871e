/*
 * Shared Json instance that skips unknown keys when decoding.
 */
package com.velsarix.android.extensions

import kotlinx.serialization.json.Json

@Suppress("EXPERIMENTAL_API_USAGE")
internal object JsonInstances {
    val defaultJson = Json(builderAction = IgnoreUnknownKeysConfigurer)
}
