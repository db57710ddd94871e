/*
 * The single notification hook has no default body, so every implementer must decide whether the
 * SDK opens the url.
 */
package com.velsarix.android.callbacks

import com.velsarix.android.models.PNNotificationInteraction

interface PNNotificationLifecycleCallbacks {
    /**
     * Called when a notification or one of its actions is tapped. Returning true lets the SDK open
     * the destination url; false means the app has handled it.
     */
    fun onPushSDKDidReceiveNotificationDestination(url: String, interaction: PNNotificationInteraction): Boolean
}
