/*
 * Registered as a broadcast receiver, it hands dismissal intents to the same processor that
 * handles taps, which tells the two apart.
 */
package com.velsarix.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the delete intent of a notification swiped away by the user.
 */
class PNNotificationDismissedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        PNNotificationOpenedProcessor.processFromContext(context, intent)
    }
}
