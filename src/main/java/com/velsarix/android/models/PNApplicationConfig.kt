/*
 * Holds an app's configuration decoded by kotlinx.serialization, mapping snake_case keys to
 * properties and stamping the fetch time. Computed properties read feature toggles from the flags
 * list, pick the default notification channel and judge staleness. toSimpleObject flattens part of
 * the config into a camelCase map, delegating nested objects to their own toSimpleObject.
 */
package com.velsarix.android.models

import com.velsarix.android.extensions.timeSince
import com.velsarix.android.serializers.DateSerializer
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PNApplicationConfig(@Serializable(with = DateSerializer::class) val fetchedAt: Date = Date(),
                               var originVersion: String? = null,
                               @SerialName("app_id") val appId: Int,
                               val name: String,
                               @SerialName("app_key") val appKey: String,
                               val flags: List<String>,
                               @SerialName("frequency_caps") val frequencyCaps: PNAppFrequencyCaps? = null,
                               @SerialName("ecomm_config") val ecommConfig: PNECommConfig? = null,
                               val channels: List<PNNotificationChannel>? = null,
                               @SerialName("small_icon_url") val smallIconUrl: String? = null,
                               @SerialName("notification_color") val notificationColor: String? = null) {
    internal val defaultNotificationChannel: PNNotificationChannel?
        get() = channels?.find { it.isDefault }
    internal val debugIdCopyDisabled: Boolean
        get() = flags.contains("FEAT_NATIVE_ANDROID_DEBUG_ID_COPY_DISABLED")
    internal val shouldDisplayNotificationsInForeground: Boolean
        get() = flags.contains("FEAT_NATIVE_ANDROID_NOTIFICATIONS_FG_DISPLAY")
    internal val disableBadgeClearing: Boolean
        get() = flags.contains("FEAT_NATIVE_ANDROID_DISABLE_BADGE_CLEARING")
    internal val forceDebugLogsEnabled: Boolean
        get() = flags.contains("FEAT_NATIVE_ANDROID_FORCE_DEBUG_LOGS")

    // The config counts as stale once it was fetched 15 minutes ago or earlier
    internal val isStale: Boolean get() {
        // The threshold is 15 * 60 = 900 seconds, so an elapsed 900 is already stale while 899 is
        // not.
        return Date().timeSince(TimeUnit.SECONDS, fetchedAt) >= 15 * 60
    }

    fun toSimpleObject(): Map<String, Any?> {
        // fetchedAt, originVersion, smallIconUrl and notificationColor are left out of the map.
        val simpleObject = hashMapOf<String, Any?>(
                "appId" to appId,
                "appKey" to appKey,
                "name" to name,
                "flags" to flags,
                "frequencyCaps" to frequencyCaps?.toSimpleObject()
        )
        simpleObject["ecommConfig"] = ecommConfig?.toSimpleObject()
        // A null channel list becomes an empty list, whereas a null ecommConfig stays null.
        simpleObject["channels"] = channels?.map { it.toSimpleObject() } ?: emptyList<PNNotificationChannel>()
        return simpleObject
    }
}
