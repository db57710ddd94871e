/*
 * Four subscriber states; PNSettingsManager derives them rather than storing them.
 */
package com.velsarix.android.enums

enum class PNSubscriberStatus {
    SUBSCRIBED, DISMISSED, DENIED, NOT_DETERMINED
}
