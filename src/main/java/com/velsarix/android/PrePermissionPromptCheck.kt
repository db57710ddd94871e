package com.velsarix.android

import com.velsarix.android.enums.PNAppMessageStyle
import com.velsarix.android.enums.PNExitReason
import com.velsarix.android.enums.PNPermissionResponse

internal class PrePermissionPromptCheck(
        private val callback: (response: Boolean?, nativePermissionResponse: PNPermissionResponse?, error: Exception?) -> Unit,
        private val bypassGlobalFcap: Boolean,
        private val bypassDisplayConditions: Boolean
): (PushSDK) -> Unit {
    /**
     * Checks run in order and each failure ends with one callback; only when all pass is the
     * native permission request launched.
     */
    override fun invoke(sdk: PushSDK) {
        with(sdk) {
            val appMessageController = appMessageController
            // If we don't have an appMessageController, there is not much we can do.
            if (appMessageController == null) {
                Logger.critical("PNAppMessageController not available")
                callback(null, null, Exception("PNAppMessageController not available"))
            }
            // If we are disabled for the current configuration, then this configuration isn't valid for displaying app messages.
            else if (
                !isEnabled &&
                disabledReason == PNExitReason.APP_CONFIG_LOAD_FAILURE
            ) handleExit()
            else {
                // A stored setting of 0 or -1 resolves the request without showing a pre-permission prompt.
                when (settings.fcapMode()) {
                    // Mode 0 reports granted and -1 reports denied, with no prompt and no
                    // frequency or display checks.
                    0 -> callback(true, PNPermissionResponse.GRANTED, null)
                    -1 -> callback(false, PNPermissionResponse.DENIED, null)
                    else -> {
                        // Look up the first prompt group that has a native message style.
                        val group = appMessageController.appMessageGroups.values.firstOrNull { it.hasStyle(PNAppMessageStyle.NATIVE) }

                        // If there is no group with a native style, report an error.
                        if (group == null) {
                            // Only the first group with a native style is tried; other native
                            // groups are never considered.
                            Logger.warn("No available native pre-permission prompt group found")
                            callback(null, null, Exception("NO_AVAILABLE_PRE_PERMISSION_PROMPTS"))
                        }
                        // Fetch the first native pre-prompt from the group.
                        else group.firstMessageWithStyleOrNull(PNAppMessageStyle.NATIVE).let { message ->
                            // If we are missing a message with a native style, report an error.
                            if (message == null) {
                                Logger.warn("No available native pre-permission prompt found")
                                callback(null, null, Exception("NO_AVAILABLE_PRE_PERMISSION_PROMPTS"))
                            }
                            else if (!bypassGlobalFcap && appMessageController.hasMetGlobalPromptFrequencyCap()) {
                                callback(null, null, Exception("GLOBAL_PRE_PERMISSION_PROMPT_FCAP_REACHED"))
                            }
                            else if (!bypassDisplayConditions && !group.meetsDisplayPctCondition) {
                                callback(
                                    null,
                                    null,
                                    Exception("APP_MESSAGE_DISPLAY_CONDITIONS_NOT_SATISFIED")
                                )
                            }
                            else if (
                                !bypassDisplayConditions &&
                                !message.isEligibleToDisplay(sessionManager, bypassDisplayConditions, bypassGlobalFcap)
                            ) {
                                callback(
                                    null,
                                    null,
                                    Exception("APP_MESSAGE_DISPLAY_CONDITIONS_NOT_SATISFIED")
                                )
                            }
                            else {
                                // If everything checks out, prepare the controller to launch our pre-prompt.
                                appMessageController.setCurrentlyShowingAppMessage(message)
                                // The message is set as current before launching so response
                                // handling can find it.
                                appMessageController.launchNativePermissionRequest(
                                    PermissionResponseHandler(
                                        sdk = sdk,
                                        callback = callback
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
