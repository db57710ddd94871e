/*
 * Optional hooks with empty defaults, for the SDK finishing its load and for the SDK exiting.
 */
package com.velsarix.android.callbacks

import com.velsarix.android.enums.PNSubscriberStatus
import com.velsarix.android.models.PNApplicationConfig

interface PNPushSDKLifecycleCallbacks {
    fun onPushSDKDidExitWithSubscriberStatus(status: PNSubscriberStatus, deleted: Boolean) {}

    fun onPushSDKDidFinishLoading(config: PNApplicationConfig, status: PNSubscriberStatus) {}
}
