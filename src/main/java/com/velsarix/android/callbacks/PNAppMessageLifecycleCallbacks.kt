/*
 * Optional hooks for in-app message events. Every method has a default body, so implementers
 * override only what they need. By default, presentation is never halted.
 */
package com.velsarix.android.callbacks

import com.velsarix.android.enums.PNPrePermissionResponse
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.PNAppMessageViewMessage

interface PNAppMessageLifecycleCallbacks {
    fun onPushSDKDidFailToProcessMessage(message: String, appMessage: PNAppMessage) {}

    fun onPushSDKDidReceiveMessage(message: PNAppMessageViewMessage, appMessage: PNAppMessage) {}

    fun onPushSDKDidReceivePrePermissionResponse(response: PNPrePermissionResponse, appMessage: PNAppMessage) {}

    /**
     * Returning true halts the presentation of the message.
     */
    fun onPushSDKWillPresentAppMessage(appMessage: PNAppMessage): Boolean = false
}
