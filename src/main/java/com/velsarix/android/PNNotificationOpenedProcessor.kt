/*
 * A single entry point turns the intent into an interaction, enqueues a close or click event and
 * cancels the notification. For taps it then resolves a url and lets the app callback decide
 * whether to open it. Nothing happens at all if the intent does not parse or no SDK instance
 * exists.
 */
package com.velsarix.android

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.velsarix.android.enums.PNNotificationActionType
import com.velsarix.android.enums.PNNotificationClickType
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.models.PNNotificationInteraction
import com.velsarix.android.models.PNTrackedEvent

/**
 * Handles a tap on a notification or one of its actions, and the dismissal of a notification:
 * tracks it, closes the notification and hands the destination to the app.
 */
internal object PNNotificationOpenedProcessor {
    private const val TAG = "PNNotificationOpenedProcessor"

    fun processFromContext(context: Context, intent: Intent) {
        val interaction = PNNotificationInteraction.fromReceivedIntent(context, intent) ?: return
        // Both early returns drop the intent silently, with no event and no cancellation.
        val sdk = PushSDK.getInstanceOrNull() ?: return
        val notification = interaction.notification
        // A dismissal is either the delete intent or a tap on a dismiss-type action.
        val dismissed = interaction.type == PNNotificationClickType.DISMISS_ACTION ||
            interaction.action?.type == PNNotificationActionType.DISMISS

        val event = PNTrackedEvent.create(
            context,
            if (dismissed) PNTrackedEventAction.NOTIFICATION_CLOSE else PNTrackedEventAction.NOTIFICATION_CLICK
        )
        event.applyNotificationData(interaction)
        sdk.eventManager.enqueueEvent(event)

        // Action taps leave the notification up, so it is closed here.
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(notification.collapseKey)
        // Dismissals stop here: they are tracked and cancelled but never open a url.
        if (dismissed) return

        // An action's own landing url wins; the intent carries it as its data.
        val url = intent.dataString ?: interaction.action?.landingURL ?: notification.landingURL
        Logger.debug("[$TAG] Notification ${notification.id} opened: $url")
        // A missing callback counts as consent to open.
        val open = sdk.notificationLifecycleCallbacks?.onPushSDKDidReceiveNotificationDestination(url, interaction) ?: true
        if (open) {
            try {
                // The context is a plain Context here, so starting an activity from it needs
                // NEW_TASK.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: Exception) {
                Logger.warn("[$TAG] No activity can open $url: $e")
            }
        }
    }
}
