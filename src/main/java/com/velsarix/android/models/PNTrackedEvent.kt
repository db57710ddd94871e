/*
 * Models one serializable event sent to the events server. The factory fills identifiers from
 * stored settings, and the apply methods add notification or prompt fields to the data map. Before
 * each send attempt, willSend counts the attempt, fills in a missing domain id or token from
 * settings, and adds the package name for token and error actions.
 */
package com.velsarix.android.models

import android.content.Context
import com.velsarix.android.PNHelpers
import com.velsarix.android.PNServerConfig
import com.velsarix.android.PNSettingsManager
import com.velsarix.android.enums.PNNotificationClickType
import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.extensions.toDynamicValue
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonElement

@Serializable
data class PNTrackedEvent(
  val action: PNTrackedEventAction,
  @SerialName("event_id")
  val eventId: String,
  val channel: String,
  val provider: String,
  @SerialName("domain_id")
  var domainId: Int?,
  @SerialName("velsarix_unique_user_id")
  var uniqueUserId: String?,
  var token: String?,
  var data: MutableMap<String, JsonElement>,
  var meta: PNTrackedEventMeta
) {
  /**
   * Marked transient, so the count is left out of serialized output and only reflects calls to
   * willSend on this instance.
   */
  @Transient
  var sendAttemptCount = 0

  internal val endpoint: String
    get() {
        // Only TOKEN_RECEIVED goes to the allow path; every other action, including other token
        // actions, goes to the event stream.
        if (action == PNTrackedEventAction.TOKEN_RECEIVED) {
            return "${PNServerConfig.eventsBaseUrl}/allow"
        }
        return "${PNServerConfig.eventsBaseUrl}/event-stream"
    }

  internal fun applyAppMessageData(message: PNAppMessage?) {
    if (message == null) return
    data["prompt_id"] = message.id.toDynamicValue()
  }

  fun applyNotificationData(notification: PNNotification) {

    data["notification_id"] = notification.id.toDynamicValue()
    data["application_state"] = notification.receivedState.toDynamicValue()
  }

  /**
   * Runs the notification overload first, then overwrites application_state with the interaction's
   * own receivedState, so the order of these two steps decides which state is kept.
   */
  fun applyNotificationData(click: PNNotificationInteraction) {
    this.applyNotificationData(click.notification)
    data["application_state"] = click.receivedState.toDynamicValue()

    // action_id is set only for custom action clicks, so other click types leave any existing
    // action_id untouched.
    if (click.type == PNNotificationClickType.CUSTOM_ACTION) {
      data["action_id"] = click.actionIdentifier.toDynamicValue()
    }
  }

  internal fun willSend(settings: PNSettingsManager?, context: Context) {
    sendAttemptCount += 1
    // Only null fields are filled here, so values set at creation are kept; a null settings leaves
    // them null.
    if (domainId == null) {
      domainId = settings?.preferences?.getIntOrNull(PNSettingsKey.DOMAIN_ID.key)
    }
    if (token == null) {
      token = settings?.getToken()
    }
    if (action.isTokenAction() || action == PNTrackedEventAction.ERROR) {
      data["package_name"] = context.packageName.toDynamicValue()
    }
  }

  companion object {
    /**
     * Each call gets a fresh eventId, while channel and provider are always the same fixed
     * strings.
     */
    fun create(
      context: Context,
      action: PNTrackedEventAction,
      data: MutableMap<String, JsonElement> = mutableMapOf(),
      meta: PNTrackedEventMeta = PNTrackedEventMeta.create(),
    ): PNTrackedEvent {
      val settings = PNSettingsManager.getInstance(context)
      return PNTrackedEvent(
        action = action,
        eventId = PNHelpers.uuid(),
        channel = "NATIVE_ANDROID",
        provider = "FCM",
        domainId = settings.preferences.getIntOrNull(PNSettingsKey.DOMAIN_ID.key),
        uniqueUserId = settings.getUniquePNUserId(),
        token = settings.getToken(),
        data = data,
        meta = meta,
      )
    }
  }
}
