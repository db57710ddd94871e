/*
 * Describes a notification channel that can be read with kotlinx.serialization and then either
 * turned into a platform NotificationChannel on Android O and later, or flattened into a map.
 * Sound names are looked up among the app's raw resources, with a fixed fallback resource tried
 * next. Light, vibration and lock-screen settings are applied only when they are non-null.
 */
package com.velsarix.android.models

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.velsarix.android.Logger
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be left out of serialized input. An explicit null for lights or
 * vibration replaces the default config object and skips that setting.
 */
@Serializable
data class PNNotificationChannel(
    val identifier: String,
    val name: String,
    val importance: Int = NotificationManager.IMPORTANCE_HIGH,
    val description: String? = null,
    @SerialName("group_id") val groupId: String? = null,
    val sound: String? = null,
    val lights: PNNotificationChannelLightConfig? = PNNotificationChannelLightConfig(),
    val vibration: PNNotificationChannelVibrationConfig? = PNNotificationChannelVibrationConfig(),
    @SerialName("show_badge") val showBadge: Boolean? = true,
    @SerialName("lock_screen_visibility") val lockScreenVisibility: Int? = NotificationCompat.VISIBILITY_PUBLIC,
    @SerialName("is_default") val isDefault: Boolean = false
) {

    companion object {
        /**
         * Only identifier and name are set, so every other field, including isDefault = false,
         * takes its constructor default.
         */
        val DEFAULT_CHANNEL = PNNotificationChannel(
            identifier = "pn_default_channel",
            name = "Notifications"
        )
    }

    /**
     * NotificationChannel exists only from API 26, so callers must check the SDK level before
     * calling this.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    @Suppress("DEPRECATION")
    internal fun toNotificationChannel(context: Context): NotificationChannel {
        val notificationChannel = NotificationChannel(identifier, name, importance)
        notificationChannel.description = description
        notificationChannel.group = groupId
        // A null showBadge falls back to true, the same as the constructor default.
        notificationChannel.setShowBadge(showBadge ?: true)

        sound?.let { sound ->
            var soundUri: Uri? = null
            val resources = context.resources
            val packageName = context.packageName

            // Names that are blank or a single digit are not looked up as raw resources
            val soundId = if (!sound.isBlank() && !"^[0-9]".toRegex().matches(sound)) {
                resources.getIdentifier(sound, "raw", packageName)
            } else 0

            // getIdentifier returns 0 when nothing matches. For example, "1" skips the lookup and
            // an unknown name finds nothing, and both then try the fallback resource.
            if (soundId != 0) {
                soundUri = Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://$packageName/$soundId")
            } else {
                val defaultId = resources.getIdentifier("onesignal_default_sound", "raw", packageName)
                if (defaultId != 0) {
                    soundUri = Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://$packageName/$defaultId")
                }
            }

            if (soundUri != null) {
                notificationChannel.setSound(
                    soundUri,
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                )
            } else {
                // When neither resource is found, setSound is never called, so the channel keeps
                // the platform default sound.
                Logger.warn("[PNNotificationChannel] Unable to resolve channel sound URI: $sound")
            }
        }

        lights?.let { lights ->
            notificationChannel.enableLights(lights.enabled)
            // A null color leaves the platform's light color unchanged even when lights are
            // enabled.
            if (lights.enabled && lights.color != null) {
                notificationChannel.lightColor = lights.color
            }
        }

        vibration?.let { vibration ->
            notificationChannel.enableVibration(vibration.enabled)
            // An empty pattern is skipped, so an enabled channel given an empty pattern keeps the
            // default vibration.
            if (vibration.enabled && vibration.pattern != null && vibration.pattern.isNotEmpty()) {
                notificationChannel.vibrationPattern = vibration.pattern
            }
        }

        lockScreenVisibility?.let {
            notificationChannel.lockscreenVisibility = it
        }

        return notificationChannel
    }

    /**
     * Keys are camelCase, unlike the snake_case serial names. Nested configs are flattened by
     * their own toSimpleObject, and null fields stay as null map values.
     */
    fun toSimpleObject(): Map<String, Any?> = hashMapOf(
        "identifier" to identifier,
        "name" to name,
        "importance" to importance,
        "description" to description,
        "groupId" to groupId,
        "sound" to sound,
        "lights" to lights?.toSimpleObject(),
        "vibration" to vibration?.toSimpleObject(),
        "showBadge" to showBadge,
        "lockScreenVisibility" to lockScreenVisibility,
        "isDefault" to isDefault
    )
}
