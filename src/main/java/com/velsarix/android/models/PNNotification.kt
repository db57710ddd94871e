/*
 * Wraps a Firebase RemoteMessage that carries the pn_notification and pn_data JSON payloads and
 * decodes both when constructed. Its getters read the Firebase notification block first, then the
 * data map, then fixed defaults. toNotificationCompat turns all of this into an Android
 * Notification: it builds tap and dismiss pending intents, picks a channel, resolves a small icon,
 * updates the stored badge count, loads large images from URLs or drawable names, and attaches
 * actions. Instances come only from Factory.fromRemoteMessage, which first checks that both
 * payload keys are non-blank.
 */
package com.velsarix.android.models

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat
import com.google.firebase.messaging.RemoteMessage
import com.velsarix.android.PNHelpers
import com.velsarix.android.PNNotificationDismissedReceiver
import com.velsarix.android.PNNotificationOpenedReceiver
import com.velsarix.android.PNSettingsManager
import com.velsarix.android.PushSDK
import com.velsarix.android.R
import com.velsarix.android.Logger.Companion.instance as logger
import com.velsarix.android.badge.PNBadge
import com.velsarix.android.enums.PNNotificationBadgeBehavior
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.providers.ImageDownloader
import com.velsarix.android.providers.ProviderDefaults
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import java.util.Locale

/**
 * The constructor is private, so the companion's fromRemoteMessage is the only way to create an
 * instance.
 */
class PNNotification private constructor(private val context: Context, val message: RemoteMessage, private val sdk: PushSDK) {
    /**
     * Decoded once at construction. The !! cannot fail for instances made by fromRemoteMessage,
     * but malformed JSON still throws a serialization exception from the constructor.
     */
    private val internals: NotificationInternals = json.decodeFromString(message.data["pn_notification"]!!)
    /**
     * Holds raw JsonElements, and each getter below reads its own key on every access, so a
     * missing optional key only yields that getter's default.
     */
    var data: HashMap<String, JsonElement> = json.decodeFromString(message.data["pn_data"]!!)
        private set
    /**
     * Captured once at construction, so it records whether the app was in the foreground when the
     * message was wrapped, not when the notification is later built; toNotificationCompat uses it
     * to decide silence.
     */
    internal val receivedState: String = if (PNHelpers.isAppInForeground(context)) "foreground" else "background"

    /**
     * A missing key and actions that cannot be decoded both give an empty list, because the
     * decoder returns null on failure and orEmpty turns that into an empty list.
     */
    val actions get(): List<PNNotificationAction> = data["pn_actions"].takeIf { it != null }?.let {
        extractActionsFromJsonElement(it)
    }.orEmpty()

    /**
     * The count comes from the Firebase notificationCount, else from data "badge" read as an int;
     * with neither, there is no config. The behavior string is lowercased with Locale.ROOT, and
     * anything unknown or absent means SET, e.g. badge=3 with badge_behavior="Increment" gives
     * PNBadgeConfig(3, INCREMENT).
     */
    val badgeConfig: PNBadgeConfig? get() = (notification?.notificationCount ?: data["badge"]?.jsonPrimitive?.intOrNull)?.let {
        val count = it
        val behaviorStr = data["badge_behavior"]?.jsonPrimitive?.contentOrNull?.lowercase(Locale.ROOT)
        val behavior = when (behaviorStr) {
            "set" -> PNNotificationBadgeBehavior.SET
            "increment" -> PNNotificationBadgeBehavior.INCREMENT
            else -> PNNotificationBadgeBehavior.SET
        }
        return@let PNBadgeConfig(count, behavior)
    }

    /**
     * Falls back to 1 when absent or not an int; only used for setBadgeIconType.
     */
    val badgeIconType get() = data["badge_icon_size"]?.jsonPrimitive?.intOrNull ?: 1

    val body get() = internals.body

    val category get() = data["category"]?.jsonPrimitive?.contentOrNull ?: "alarm"

    /**
     * Three-level fallback: Firebase notification channel, then data "channel_id", then the
     * default channel's identifier.
     */
    val channelId get() = notification?.channelId ?: data["channel_id"]?.jsonPrimitive?.contentOrNull ?: PNNotificationChannel.DEFAULT_CHANNEL.identifier

    /**
     * Used as the PendingIntent request code. Each source counts only if it parses as an int, e.g.
     * tag "abc" with collapseKey "7" gives 7; with no numeric source it falls back to id, which
     * throws if notification_id is missing.
     */
    val collapseKey get() = notification?.tag?.toIntOrNull() ?: message.collapseKey?.toIntOrNull() ?: data["collapse_key"]?.jsonPrimitive?.intOrNull ?: id

    val contentWebhookURL get() = data["content_webhook_url"]?.jsonPrimitive?.contentOrNull

    val groupId get() = data["group_id"]?.jsonPrimitive?.contentOrNull ?: "pn_default_group"

    val iconURL get() = internals.icon ?: data["icon"]?.jsonPrimitive?.contentOrNull

    /**
     * Throws if notification_id is missing or not an integer.
     */
    val id get() = data["notification_id"]!!.jsonPrimitive.int

    val imageURL get() = internals.image ?: data["image"]?.jsonPrimitive?.contentOrNull

    /**
     * Throws if landing_url is missing; toNotificationCompat and toSimpleObject both read it
     * unconditionally.
     */
    val landingURL get() = data["landing_url"]!!.jsonPrimitive.content

    val notification get() = message.getNotification()

    val piid get() = data["piid"]!!.jsonPrimitive.content

    val priority get() = notification?.notificationPriority ?: message.priority

    val title get() = internals.title ?: "New Content Available"

    val ttl get() = message.ttl

    /**
     * This payload value is passed to the builder but later replaced by VISIBILITY_PUBLIC in
     * toNotificationCompat.
     */
    val visibility get() = data["visibility"]?.jsonPrimitive?.intOrNull ?: 1

    val isSilent get() = data["silent"]?.jsonPrimitive?.booleanOrNull ?: false

    // Decodes the actions and orders them by their ordinal; null if they cannot be decoded
    private fun extractActionsFromJsonElement(element: JsonElement): List<PNNotificationAction>? = runCatching {
        json.decodeFromJsonElement<List<PNNotificationAction>>(element).sortedBy { it.ordinal }
    }.getOrNull()

    /**
     * Evaluates every getter, so it throws when notification_id, piid or landing_url is absent;
     * actions and badge config are converted to their own simple maps.
     */
    fun toSimpleObject(): Map<String, Any?> = hashMapOf(
        "id" to id,
        "piid" to piid,
        "landingURL" to landingURL,
        "imageURL" to imageURL,
        "contentWebhookURL" to contentWebhookURL,
        "actions" to actions.map { it.toSimpleObject() },
        "badgeConfig" to badgeConfig?.toSimpleObject(),
        "title" to title,
        "body" to body,
        "iconURL" to iconURL,
        "ttl" to ttl,
        "priority" to priority,
        "collapseKey" to collapseKey,
        "channelId" to channelId,
        "groupId" to groupId,
        "isSilent" to isSilent,
    )

    /**
     * A blank input gives null. An http(s) URL is downloaded; anything else is treated as a
     * drawable name and tried as-is, then with file extensions appended, then through
     * resolveDrawableId.
     */
    fun loadBitmap(url: String): Bitmap? {
        if (url.isBlank()) {
            return null
        }

        val trimmedUrl = url.trim()

        when {
            trimmedUrl.startsWith("http://") || trimmedUrl.startsWith("https://") -> {
                return ImageDownloader.downloadBitmap(context, url)
            }

            else -> {
                return try {
                    val direct = runCatching {
                        // getIdentifier returns 0 when no drawable has this name, which maps to
                        // null here so the later fallbacks run.
                        @Suppress("DiscouragedApi")
                        val resId = context.resources.getIdentifier(url, "drawable", context.packageName)
                        if (resId != 0) {
                            val options = BitmapFactory.Options().apply {
                                inPreferredConfig = Bitmap.Config.ARGB_8888
                            }
                            BitmapFactory.decodeResource(context.resources, resId, options)
                        } else null
                    }.getOrNull()
                    if (direct != null) return direct

                    // The first suffixed name that resolves wins, e.g. "logo" is tried as
                    // "logo.png", then "logo.webp", and so on through ".bmp".
                    for (ext in listOf(".png", ".webp", ".jpg", ".gif", ".bmp")) {
                        val withExt = runCatching {
                            @Suppress("DiscouragedApi")
                            val resId = context.resources.getIdentifier(url + ext, "drawable", context.packageName)
                            if (resId != 0) {
                                val options = BitmapFactory.Options().apply {
                                    inPreferredConfig = Bitmap.Config.ARGB_8888
                                }
                                BitmapFactory.decodeResource(context.resources, resId, options)
                            } else null
                        }.getOrNull()
                        if (withExt != null) return withExt
                    }

                    // Last fallback: resolveDrawableId also tries a reflective lookup on the SDK's
                    // R.drawable, and the result is decoded with default options.
                    val resourceId = resolveDrawableId(url)
                    if (resourceId != 0) {
                        BitmapFactory.decodeResource(context.resources, resourceId)
                    } else {
                        null
                    }
                } catch (e: Throwable) {
                    // Any failure while resolving or decoding yields null, so the notification is
                    // still built, just without this image.
                    null
                }
            }
        }
    }

    /**
     * Returns 0 when nothing is found. Regex.matches checks the whole string, so only a name that
     * is exactly one digit is rejected here.
     */
    fun resolveDrawableId(name: String): Int {
        val trimmed = name.trim()
        if (trimmed.isBlank() || Regex("^[0-9]").matches(trimmed)) {
            return 0
        }

        val id = context.resources.getIdentifier(trimmed, "drawable", context.packageName)
        if (id != 0) {
            return id
        }

        // The reflective lookup uses the untrimmed name. getInt(null) reads the static field, and
        // a missing field gives 0.
        return runCatching {
            R.drawable::class.java
                .getField(name)
                .getInt(null)
        }.getOrNull() ?: 0
    }

    /**
     * Precedence: the manifest meta-data icon, then the stored notification icon resource, then
     * the bundled push_small_icon.
     */
    fun resolveSmallIcon(): Int {
        val sdkSettings = sdk.settings

        val meta = try {
            // API 33 and later require the ApplicationInfoFlags overload; older versions use the
            // int-flag overload.
            val packageManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getApplicationInfo(
                    context.packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                )
            } else {
                context.packageManager.getApplicationInfo(
                    context.packageName, PackageManager.GET_META_DATA
                )
            }

            // getInt returns 0 when the key is absent, which is treated as not set. If metaData is
            // null, the exception is caught and logged, and the lookup falls through.
            val id = packageManager.metaData.getInt("com.velsarix.android.push.smallicon")
            if (id != 0) {
                id
            } else {
                null
            }
        } catch (e: Exception) {
            e.message?.let { logger.error(it) }
            null
        }

        if (meta != null) {
            logger.debug("[Small icon] Using meta directive $meta")
            return meta
        }

        val xml = sdkSettings.preferences.getIntOrNull(PNSettingsKey.NOTIFICATION_ICON_RESOURCE.key)

        if (xml != null) {
            logger.debug("[Small icon] Using notificationIconResource ${sdkSettings.preferences.getIntOrNull(PNSettingsKey.NOTIFICATION_ICON_RESOURCE.key)}")
            return xml
        }

        // If neither exists, return a default push small icon
        logger.debug("[Small icon] Using fallback icon")
        return R.drawable.push_small_icon
    }

    /**
     * Tap and dismiss pending intents use collapseKey and its negation as request codes, so both
     * coexist, e.g. 42 and -42. FLAG_UPDATE_CURRENT replaces the extras of an earlier pending
     * intent with the same code.
     */
    internal fun toNotificationCompat(context: Context, appConfig: PNApplicationConfig?): Notification {
        // Tap action intent
        val intent = Intent(context, PNNotificationOpenedReceiver::class.java).apply {
            // Setting the landing URL as intent data also makes intents with different URLs
            // distinct when pending intents are matched.
            data = Uri.parse(landingURL)
            putExtra("pn_message", message)
            putExtra("pn_action", "pn_action_default")
            putExtra("pn_click_behavior", notification?.clickAction)
        }

        // FLAG_IMMUTABLE exists only from API 23, so older versions pass FLAG_UPDATE_CURRENT
        // alone.
        val pendingContentIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(context, collapseKey, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getActivity(context, collapseKey, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        // Dismiss action intent
        val dismissIntent = Intent(context, PNNotificationDismissedReceiver::class.java).apply {
            putExtra("pn_message", message)
            putExtra("pn_action", "pn_action_dismiss")
        }

        val pendingDeleteIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getBroadcast(context, -collapseKey, dismissIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getBroadcast(context, -collapseKey, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        // Load the channel
        var notificationChannel = appConfig?.channels?.find { it.isDefault == true }?.identifier ?: "pn_default_channel"

        if (channelId != "pn_default_channel") {
            notificationChannel = channelId
        }

        var builder = NotificationCompat.Builder(context, notificationChannel).apply {
            setContentIntent(pendingContentIntent)
            setDeleteIntent(pendingDeleteIntent)
            setCategory(category)
            setPriority(this@PNNotification.priority)
            setVisibility(this@PNNotification.visibility)
            setChannelId(notificationChannel)
            setGroup(groupId)
        }

        builder.setAutoCancel(true).setContentTitle(title).setContentText(body).setTicker(body)
        // Color.parseColor throws on a malformed color string, which aborts building the
        // notification.
        appConfig?.notificationColor?.let { builder.setColor(Color.parseColor(it)) }

        // On API 23 and later, a stored icon file path takes precedence as a bitmap icon; if that
        // file does not decode, resolveSmallIcon is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val settings = sdk.settings

            val smallIcon = if (settings.preferences.getString(PNSettingsKey.NOTIFICATION_ICON_PATH.key) != null) {
                logger.debug("[Small icon] Using app config store icon ${settings.preferences.getString(PNSettingsKey.NOTIFICATION_ICON_PATH.key)}")
                val bitmap = ProviderDefaults.getBitmapFromFile(this.context, settings.preferences.getString(PNSettingsKey.NOTIFICATION_ICON_PATH.key)!!)
                if (bitmap != null) {
                    IconCompat.createWithBitmap(bitmap)
                } else {
                    logger.debug("[Small icon] Using local resource")
                    IconCompat.createWithResource(
                        this.context, resolveSmallIcon()
                    )
                }
            } else {
                logger.debug("[Small icon] Using local resource")
                IconCompat.createWithResource(
                    this.context, resolveSmallIcon()
                )
            }

            builder.setSmallIcon(smallIcon)
        } else {
            builder.setSmallIcon(resolveSmallIcon())
        }

        // These calls replace the payload priority and visibility set earlier, so every
        // notification built here is high priority and publicly visible. DEFAULT_ALL turns on the
        // default sound, vibration and lights.
        builder = builder.setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationCompat.PRIORITY_HIGH).setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        // Set badge if applicable
        val config = badgeConfig
        // SET replaces the stored count and INCREMENT adds to it, e.g. stored 2 plus increment 3
        // gives 5. The new count is saved and pushed to the launcher badge, so building twice for
        // one message counts twice.
        if (config != null) {
            val settings = PNSettingsManager.getInstance(context)
            val currentBadgeCount = settings.preferences.preferences.getInt(PNSettingsKey.BADGE_COUNT.key, 0)
            val newBadgeCount = when (config.behavior) {
                PNNotificationBadgeBehavior.SET -> config.count
                PNNotificationBadgeBehavior.INCREMENT -> currentBadgeCount + config.count
            }
            builder.setBadgeIconType(badgeIconType)
            builder.setNumber(newBadgeCount)

            settings.preferences.setValue(PNSettingsKey.BADGE_COUNT.key, newBadgeCount)
            PNBadge.setBadge(context, newBadgeCount)
        }

        // Set the icon and image
        val image = imageURL?.let { return@let loadBitmap(it) }
        val icon = iconURL?.let { loadBitmap(it) } ?: image
        if (icon != null) {
            builder.setLargeIcon(icon)
        }

        if (image != null) {
            // The big-picture style is added only when the image loaded; bigLargeIcon receives the
            // same icon used above.
            builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(image).bigLargeIcon(icon))
        }

        // With no app config, foreground display counts as off. A message received in the
        // foreground is then always silent; otherwise the payload's silent flag decides.
        val displayForegroundNotifications = appConfig?.shouldDisplayNotificationsInForeground ?: false
        builder.setSilent(if (receivedState == "foreground" && !displayForegroundNotifications) {
            true
        } else {
            isSilent
        })

        // Actions
        for (action in actions) {
            // Actions arrive sorted by ordinal, and each receives this notification to build its
            // own intent.
            builder.addAction(action.toNotificationCompatAction(context, this))
        }

        return builder.build()
    }

    companion object Factory {
        /**
         * ignoreUnknownKeys lets payloads carry extra fields without failing decoding.
         */
        val json = Json { ignoreUnknownKeys = true }

        /**
         * Returns null for messages without both payload keys, so other messages are never
         * wrapped.
         */
        fun fromRemoteMessage(context: Context, remoteMessage: RemoteMessage, sdk: PushSDK): PNNotification? {
            if (isPNNotificationPayload(remoteMessage)) {
                return PNNotification(context, remoteMessage, sdk)
            }

            return null
        }

        /**
         * Checks only that both keys are present and non-blank, not that they hold valid JSON;
         * malformed JSON still fails later in the constructor.
         */
        fun isPNNotificationPayload(payload: RemoteMessage): Boolean {
            val data = payload.data["pn_data"]
            val notification = payload.data["pn_notification"]
            return !data.isNullOrBlank() && !notification.isNullOrBlank()
        }
    }
}
