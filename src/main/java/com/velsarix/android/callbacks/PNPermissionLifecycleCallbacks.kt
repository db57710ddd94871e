/*
 * Optional permission and registration hooks, all empty by default: the permission answer, later
 * status changes, and the success or failure of token registration.
 */
package com.velsarix.android.callbacks

import com.velsarix.android.enums.PNPermissionResponse

interface PNPermissionLifecycleCallbacks {
    fun onPushSDKDidReceivePermissionResponse(response: PNPermissionResponse) {}

    fun onPushSDKDidReceivePermissionStatusChange(response: PNPermissionResponse) {}

    fun onPushSDKDidRegisterForRemoteNotificationsWithDeviceToken(token: String) {}

    fun onPushSDKDidFailToRegisterForRemoteNotificationsWithError(error: Throwable) {}
}
