/*
 * Handles messages and token changes from Firebase Cloud Messaging for the push SDK. An incoming
 * message is turned into the SDK's notification model, posted through the system
 * NotificationManager and then counted as an impression event. A new token is stored in the SDK
 * settings and may be reported as a refresh. Both callbacks do nothing until PushSDK has an
 * instance.
 */
package com.velsarix.android.services

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.Logger
import com.velsarix.android.PushSDK
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNNotification
import com.velsarix.android.models.PNNotificationChannel
import com.velsarix.android.models.PNTrackedEvent

/**
 * Receives FCM messages: the SDK's own payloads are shown as notifications and their impression is
 * tracked; a new FCM token replaces the stored one.
 */
open class PNMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        val sdk = PushSDK.getInstanceOrNull() ?: return
        // Null for messages the SDK can't read as its own, which are left alone.
        val notification = PNNotification.fromRemoteMessage(this, message, sdk) ?: return
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val config = sdk.settings.applicationConfig
        // From Android O a notification needs an existing channel. The default one is created only
        // when the app config names no default channel of its own and it hasn't been made yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config?.defaultNotificationChannel == null &&
            manager.getNotificationChannel(PNNotificationChannel.DEFAULT_CHANNEL.identifier) == null
        ) {
            manager.createNotificationChannel(PNNotificationChannel.DEFAULT_CHANNEL.toNotificationChannel(this))
        }
        Logger.debug("[PNMessagingService] Showing notification ${notification.id}")
        // Posting under the collapse key as the id replaces any earlier notification with the same
        // key.
        manager.notify(notification.collapseKey, notification.toNotificationCompat(this, config))

        val event = PNTrackedEvent.create(this, PNTrackedEventAction.NOTIFICATION_IMPRESSION)
        event.applyNotificationData(notification)
        sdk.eventManager.enqueueEvent(event)
    }

    override fun onNewToken(token: String) {
        val sdk = PushSDK.getInstanceOrNull() ?: return
        val previous = sdk.settings.token
        if (token == previous) return
        sdk.settings.token = token
        // The first token ever stored sends no event; only a change from a known token is
        // reported.
        if (!previous.isNullOrBlank()) {
            val event = PNTrackedEvent.create(this, PNTrackedEventAction.TOKEN_REFRESHED)
            event.token = token
            sdk.eventManager.enqueueEvent(event)
        }
    }
}
