package com.velsarix.android.models

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.Logger
import com.velsarix.android.PushSDK
import com.velsarix.android.enums.PNNotificationClickType

/** Defines an object containing the data of an interaction with an notification. */
class PNNotificationInteraction(

    val context: Context,

    val intent: Intent,

    /** The identifier that represents an action. */
    val actionIdentifier: String,

    /** The interaction type: defaltAction, dismissAction or customAction. */
    val type: PNNotificationClickType,

    /** The notification that was interacted with. */
    val notification: PNNotification,

    val receivedState: String
) {
    companion object Factory {
        private const val TAG = "PNNotificationInteraction"

        /**
         * Rebuilds an interaction from a notification intent; returns null if the action extra,
         * the message, the payload format or the SDK instance is missing.
         */
        fun fromReceivedIntent(context: Context, intent: Intent): PNNotificationInteraction? {
            // Get the action
            val action =
                intent.getStringExtra("pn_action") ?: run {
                    Logger.instance.warn("[$TAG] " + "Action field not found on intent: $intent")
                    return null
                }


            // Get the saved RemoteMessage
            val message =
                intent.getParcelableExtra<Parcelable>("pn_message") as? RemoteMessage
                    ?: run {
                        Logger.instance.warn("[$TAG] " + "Message data not found on intent: $intent")
                        return null
                    }


            // A message without a PNNotification payload returns null without a warning.
            if (!PNNotification.isPNNotificationPayload(message))
                return null

            // Try to get PushSDK instance
            val sdkInstance = PushSDK.getInstanceOrNull() ?:
                return null


            // Try to convert the RemoteMessage to PNNotification object
            val notification = PNNotification.Factory.fromRemoteMessage(context, message, sdkInstance) ?: run {
                Logger.instance.warn("[$TAG] " + "Unable to reconstruct original notification from intent: $intent")
                return null
            }

            // Get the click type
            val clickType = when (action) {
                "pn_action_default" ->
                    PNNotificationClickType.DEFAULT_ACTION
                "pn_action_dismiss" ->
                    PNNotificationClickType.DISMISS_ACTION
                else ->
                    PNNotificationClickType.CUSTOM_ACTION
            }


            return PNNotificationInteraction(
                context = context,
                intent = intent,
                actionIdentifier = action,
                type = clickType,
                notification = notification,
                receivedState = ProcessLifecycleOwner.get().lifecycle.currentState.name
            )
        }
    }

    /** The action object associated with the action clicked. */
    val action: PNNotificationAction?
        get() = notification.actions.firstOrNull { it.identifier == actionIdentifier }

    /**
     * The type name is uppercased, and the action entry is null when no matching action exists.
     */
    fun toSimpleObject(): Map<String, *> = hashMapOf(
        "type" to type.name.uppercase(),
        "actionIdentifier" to actionIdentifier,
        "notification" to notification.toSimpleObject(),
        "action" to action?.toSimpleObject()
    )

}
