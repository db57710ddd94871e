package com.velsarix.android.extensions

/**
 * Runs block and returns its result, or null if it throws anything.
 */
fun runOrNull(block: () -> Any?): Any? {
    return try {
        block()
    } catch (e: Throwable) {
        null
    }
}
