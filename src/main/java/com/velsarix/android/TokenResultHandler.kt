/*
 * Handles the result of a push token request for a prompt message. The token and the exception are
 * checked separately, so both branches can run in one call. A non-blank token is saved, marked as
 * not synced for the current app profile, and the authorization status is reset to 0. An event is
 * queued only for a first or changed token.
 */
package com.velsarix.android

import com.velsarix.android.enums.PNSettingsKey
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.extensions.toDynamicValue
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.PNTrackedEvent

internal class TokenResultHandler(
    private val controller: PermissionPromptManager,
    private val message: PNAppMessage
) : (String?, Throwable?) -> Unit {
    override fun invoke(token: String?, exception: Throwable?) {
        if (token != null) {
            // A blank token is only logged; no stored state changes.
            if (token.isBlank()) {
                Logger.warn("[p0] Received empty subscription token")
            } else {
                val currentToken = controller.settingsManager.token
                // new is read before the token is overwritten below, so it shows whether any
                // non-blank token was stored before.
                val new = currentToken.isNullOrBlank()
                if (new) {
                    Logger.debug("[p0] Received token: $token")
                } else if (token != currentToken) {
                    Logger.debug("[p0] Received new token: $token. Previous: $currentToken")
                }
                controller.settingsManager.token = token
                controller.settingsManager.isTokenForCurrentAppProfileSynced = false
                controller.settingsManager.preferences.setValue(PNSettingsKey.AUTHORIZATION_STATUS.key, 0)

                // Example: stored null and received "abc" queues TOKEN_RECEIVED with prompt_id and
                // fires the registration callback. Stored "abc" and received "xyz" queues
                // TOKEN_REFRESHED. Stored "abc" and received "abc" queues nothing, but the sync
                // flag and status above are still reset.
                if (new) {
                    val event = PNTrackedEvent.create(
                        context = controller.context,
                        action = PNTrackedEventAction.TOKEN_RECEIVED,
                        data = hashMapOf("prompt_id" to message.id.toDynamicValue())
                    )
                    event.token = token
                    controller.sdk.permissionLifecycleCallbacks?.onPushSDKDidRegisterForRemoteNotificationsWithDeviceToken(token)
                    controller.eventManager.enqueueEvent(event)
                } else if (token != currentToken) {
                    val event = PNTrackedEvent.create(
                        context = controller.context,
                        action = PNTrackedEventAction.TOKEN_REFRESHED
                    )
                    event.token = token
                    controller.eventManager.enqueueEvent(event)
                }
            }
        }

        if (exception != null) {
            Logger.error("[p0::onTokenException] (PNAppMessage.id: ${message.id}) $exception")
            controller.eventManager.trackError(exception)
            controller.sdk.permissionLifecycleCallbacks?.onPushSDKDidFailToRegisterForRemoteNotificationsWithError(exception)
        }
    }
}
