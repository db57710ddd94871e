/*
 * Models one notification action button, deserialized from JSON, with per-locale title variations.
 * When a notification is built, toNotificationCompatAction packs the notification and action data
 * into an Intent aimed at PNNotificationOpenedReceiver and wraps it in a PendingIntent. It labels
 * the button through getLocalizedTitle, using the subscriber locale from PNSettingsManager, and
 * toSimpleObject flattens the action and its variations into plain maps.
 */
package com.velsarix.android.models

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.velsarix.android.PNNotificationOpenedReceiver
import com.velsarix.android.PNSettingsManager
import com.velsarix.android.enums.PNNotificationActionType
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.extensions.toBcp47Tag
import com.velsarix.android.extensions.toLocale
import com.velsarix.android.serializers.PNNotificationActionTypeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class PNNotificationAction (
    @SerialName("action")
    val action: Int,
    @SerialName("ordinal")
    val ordinal: Int,
    @SerialName("title")
    val title: String,
    @SerialName("type")
    @Serializable(with = PNNotificationActionTypeSerializer::class)
    val type: PNNotificationActionType,
    @SerialName("landing_url")
    val landingURL: String? = null,
    @SerialName("using_primary_landing_url")
    val usingPrimaryLandingURL: Boolean? = false,
    @SerialName("variations")
    val variations: Map<String, PNNotificationActionVariation>? = null
) {
    /**
     * String form of the action number; the click Intent carries it as pn_action, so action 3 is
     * sent as "3".
     */
    val identifier: String
        get() = "$action"

    /**
     * Picks a variation whose key equals, ignoring case, the tag from toBcp47Tag, then one
     * matching only the language, else the default title; with only a "pt" key, a locale whose
     * language is pt is found by the second lookup.
     */
    fun getLocalizedTitle(
        locale: String? = null
    ): String {
        // Without variations the locale string is never parsed.
        if( this.variations == null || this.variations.isEmpty() ) {
            return this.title
        }

        if( locale != null ) {
            val deviceLocale = locale.toLocale()
            val shortLocale = deviceLocale.language
            val longLocale = deviceLocale.toBcp47Tag()

            var variation = this.variations.entries.find { it.key.equals(longLocale, true) }
            if( variation == null ) {
                variation = this.variations.entries.find { it.key.equals(shortLocale, true) }
            }

            // A variation's title is non-null, so any match returns here.
            variation?.value?.title?.let {
                return it
            }
        }

        return this.title
    }

    /**
     * Creates an Android `NotificationCompat.Action` instance from the current `PNNotificationAction` instance
     */
    internal fun toNotificationCompatAction(
        context: Context,
        notification: PNNotification
    ): NotificationCompat.Action {
        val intent = Intent(context, PNNotificationOpenedReceiver::class.java)
        intent.putExtra("notification_id", notification.id)
        intent.putExtra("pn_message", notification.message)
        intent.putExtra("pn_action", this.identifier)
        intent.putExtra("pn_click_behavior", this.type)

        // Only OPEN_URL actions set the Intent data, and only when a landing URL is present; other
        // types carry just the extras.
        if( this.type == PNNotificationActionType.OPEN_URL ) {
            this.landingURL?.let { intent.data = Uri.parse(it) }
        }

        // Int arithmetic wraps on overflow, so the code may be negative; an id hash of 10 with
        // action 2 gives 312.
        val requestCode = 31 * notification.id.hashCode() + this.action

        val pendingIntent =
            // FLAG_IMMUTABLE is only available from Android 6 (API 23) on.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
                // The notification id and action number form the request code, so each action of
                // each notification gets its own PendingIntent; two actions sharing a code would
                // overwrite each other's extras under FLAG_UPDATE_CURRENT.
                PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            else
                PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val settingsManager = PNSettingsManager.getInstance(context)
        // A null locale makes getLocalizedTitle return the default title.
        val subscriberLocale = settingsManager.preferences.getString(PNSettingsKey.SUBSCRIBER_LOCALE.key)

        return NotificationCompat.Action(0, this.getLocalizedTitle(subscriberLocale), pendingIntent)
    }

    /**
     * The type becomes its uppercase name, and variations become a list of key and map pairs
     * rather than a nested map.
     */
    fun toSimpleObject(): Map<String, *> {
        return hashMapOf(
            "action" to this.action,
            "ordinal" to this.ordinal,
            "title" to this.title,
            "type" to this.type.name.uppercase(),
            "landingURL" to this.landingURL,
            "variations" to this.variations?.map { Pair(it.key, it.value.toSimpleObject()) },
        )
    }
}
