/*
 * Receives remote push events from the OneSignal SDK and passes any notification that has
 * additional data, as a string map, to MyFirebaseMessagingService.showNotification. The event is
 * then completed with null, and any exception thrown along the way is caught and printed.
 */
package core2.maz.com.core2.features.onesignal

import android.content.Context
import com.onesignal.OSNotificationReceivedEvent
import com.onesignal.OneSignal
import core2.maz.com.core2.features.notification.MyFirebaseMessagingService
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.toMap

class OneSignalNotificationService : OneSignal.OSRemoteNotificationReceivedHandler
 {
    override fun remoteNotificationReceived(context: Context?, event: OSNotificationReceivedEvent?) {
        // A notification without additional data gives null, which the isEmpty check below skips.
        val messageData = event?.notification?.additionalData?.toMap() as Map<String, String>?
        try {
            if (!AppUtils.isEmpty(messageData)) {
                MyFirebaseMessagingService.showNotification(context, messageData)
                // This runs only when showNotification returned without throwing, and only for
                // events that had data.
                event?.complete(null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
