package com.velsarix.android

import com.velsarix.android.enums.PNPermissionResponse

/**
 * Callback for permission result that calls the optional callback with granted and response.
 * Converts Boolean? to (Boolean?, PNPermissionResponse):
 * - true -> (true, GRANTED)
 * - false -> (false, DENIED)
 * - null -> (null, DISMISSED)
 */
class PermissionResultCallback(
    private val callback: ((Boolean?, PNPermissionResponse) -> Unit)?
) : (Boolean?) -> Unit {
    override fun invoke(granted: Boolean?) {
        // With no callback supplied the result is dropped, and the response mapping is skipped
        // entirely.
        val callback = this.callback ?: return

        // A null result counts as dismissed, not denied, so callers can tell a closed prompt from
        // a refusal.
        val response = when (granted) {
            true -> PNPermissionResponse.GRANTED
            false -> PNPermissionResponse.DENIED
            null -> PNPermissionResponse.DISMISSED
        }

        callback(granted, response)
    }
}
