/*
 * Adapts a native permission result to the caller's three-argument callback, passing the
 * acceptance flag and native response straight through.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNExitReason
import com.velsarix.android.enums.PNPermissionResponse

internal class PermissionResponseHandler(
            private val sdk: PushSDK,
            private val callback: (response: Boolean?, nativePermissionResponse: PNPermissionResponse?, error: Exception?) -> Unit
    ): (Boolean?, PNPermissionResponse) -> Unit {
        override fun invoke(promptAccepted: Boolean?, nativePermissionResponse: PNPermissionResponse) {
            // Only an explicit false triggers the permissions-denied exit; a null acceptance skips
            // the exit but is still forwarded.
            if (promptAccepted == false) sdk.handleExitWithReason(PNExitReason.PERMISSIONS_DENIED)

            // Invoke the callback, leaving the nullable error argument as null.
            callback(promptAccepted, nativePermissionResponse, null)
        }
    }
