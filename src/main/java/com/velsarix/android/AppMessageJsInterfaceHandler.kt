/*
 * Routes messages from a pre-permission prompt view's JavaScript bridge. Decode failures are
 * reported to the lifecycle callbacks and logged. Accept and dismiss messages go to the manager's
 * pre-permission response handling. A page-load message resizes and then shows the current prompt
 * view. Unrecognised types are forwarded to the lifecycle callbacks. Decoded messages take effect
 * only while the manager holds a promptView; otherwise they are just logged.
 */
package com.velsarix.android

import com.velsarix.android.callbacks.PNAppMessageViewJavascriptInterfaceCallbacks
import com.velsarix.android.enums.PNAppMessageMessageViewType
import com.velsarix.android.enums.PNPrePermissionResponse
import com.velsarix.android.models.PNAppMessage
import com.velsarix.android.models.PNAppMessageViewMessage
import com.velsarix.android.models.get

internal class AppMessageJsInterfaceHandler(
        private val controller: PermissionPromptManager,
        private val appMessage: PNAppMessage
): PNAppMessageViewJavascriptInterfaceCallbacks {
        /**
         * The callbacks receive the raw undecoded string plus the app message this handler was
         * built for; if no callbacks are set, only the log line runs.
         */
        override fun appMessageViewDidFailToDecodeJavascriptMessage(message: String, error: Throwable) {
            controller.sdk.appMessageLifecycleCallbacks?.onPushSDKDidFailToProcessMessage(message, appMessage)
            Logger.error("[${PermissionPromptManager.TAG}] Error encountered while attempting to decode a JavascriptInterface message: ${error.message}. $message")
        }

        override fun appMessageViewDidReceiveJavascriptMessage(message: PNAppMessageViewMessage) {
            Logger.verbose("[${PermissionPromptManager.TAG}] ${message.raw}")

            // Return early if we don't have a current prompt view.
            if (controller.promptView == null) {
                // Logged as critical, and the message reaches no callback at all.
                Logger.critical("[${PermissionPromptManager.TAG}] No current app message listeners")
            } else {
                // Depending on the type of message we are handling, take various actions or forward to local callbacks.
                when (message.type) {
                    // Accept and dismiss share one static handler, differing only in the response
                    // value passed.
                    PNAppMessageMessageViewType.PROMPT_ACCEPTED -> PermissionPromptManager.handlePrePermissionResponse(
                            controller,
                            PNPrePermissionResponse.ACCEPTED
                    )
                    PNAppMessageMessageViewType.PROMPT_DISMISSED -> PermissionPromptManager.handlePrePermissionResponse(
                            controller,
                            PNPrePermissionResponse.DISMISSED
                    )
                    PNAppMessageMessageViewType.PAGE_LOAD_COMPLETED -> {
                        // promptView is read again here, and each use below goes through a
                        // null-safe call.
                        if (controller.promptView == null) Logger.warn("[${PermissionPromptManager.TAG}] PageLoadCompleted event received with no active PNAppMessageView. ${message.raw}")
                        else {
                            // The height is read from the nested path data.rect.height as a Float
                            // and truncated, e.g. 312.7 becomes 312; if it is absent, the view is
                            // shown without resizing.
                            message.get<Float>("data.rect.height")?.let {
                                controller.promptView?.onScreenHeightChanged(
                                        it.toInt()
                                )
                            }
                            // Resizing comes first so the view is displayed at the reported
                            // height.
                            controller.promptView?.display()
                        }
                    }
                    PNAppMessageMessageViewType.UNKNOWN -> {
                        // Unknown types are handed to the app's callbacks untouched, and every
                        // other type falls into the empty branch.
                        controller.sdk.appMessageLifecycleCallbacks?.onPushSDKDidReceiveMessage(
                                message,
                                appMessage
                        )
                        Logger.verbose("[${PermissionPromptManager.TAG}] External message received: " + message.raw)
                    }
                    else -> {}
                }
            }
        }
    }
