/*
 * Failure callback for config loading that logs the error, then a warning naming the calling
 * function.
 */
package com.velsarix.android

internal class ConfigLoadErrorLogger(
    private val functionName: String
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.instance.warn(error.toString())
        Logger.instance.warn("[$functionName] Unable to load Application Config")
    }
}
