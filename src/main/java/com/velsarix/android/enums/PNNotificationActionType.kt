/*
 * A notification action either opens a url or dismisses the notification.
 */
package com.velsarix.android.enums

enum class PNNotificationActionType {
    OPEN_URL, DISMISS
}
