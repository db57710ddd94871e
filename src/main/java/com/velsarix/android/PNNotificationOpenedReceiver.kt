package com.velsarix.android

/**
 * The invisible activity a notification tap or action starts; it processes the tap and finishes.
 */
class PNNotificationOpenedReceiver : NotificationOpenActivity()
