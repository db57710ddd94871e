/*
 * Reports a failed send to the caller as a failure result, then records the error with the event
 * manager.
 */
package com.velsarix.android

internal class SendFailureCallback(
        private val callback: (Result<Boolean>) -> Unit,
        private val manager: PNEventManager
): (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.error("[${PNEventManager.TAG}] Send failed: $error")
        // Invoke the callback with a failure result.
        callback(Result.failure(error))
        manager.trackError(error)
    }
}
