/*
 * How a notification was reached; when processed, DISMISS_ACTION marks a dismissal.
 */
package com.velsarix.android.enums

enum class PNNotificationClickType {
    DEFAULT_ACTION, DISMISS_ACTION, CUSTOM_ACTION
}
