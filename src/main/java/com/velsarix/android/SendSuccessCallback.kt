/*
 * Turns any completed send into a success result of true; the request ID, status code and body are
 * ignored.
 */
package com.velsarix.android

internal class SendSuccessCallback(private val callback: (Result<Boolean>) -> Unit): (String, Int, String?) -> Unit {
        override fun invoke(requestID: String, statusCode: Int, body: String?) {
            Logger.debug("[${PNEventManager.TAG}] Send successful")
            callback(Result.success(true))
        }
    }
