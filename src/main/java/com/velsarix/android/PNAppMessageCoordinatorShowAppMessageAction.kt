/*
 * An action run against PushSDK that tries to show one app message by id. It stops with a log line
 * at the first check that fails: the SDK is not loaded or has no controller, a message or prompt
 * is already shown, no group contains the id, or no message matches it. It also stops if the
 * global prompt frequency cap is met and not ignored, or if, unless bypassed, the screen,
 * display-percent or message eligibility check fails. Only when every check passes does it call
 * controller.showAppMessage.
 */
package com.velsarix.android

internal class PNAppMessageCoordinatorShowAppMessageAction(
    private val id: Int,
    private val bypassConditions: Boolean,
    private val ignoreFrequencyCap: Boolean,
) : (PushSDK) -> Unit {
    override fun invoke(sdk: PushSDK) {
        if (!sdk.isLoaded) {
            return
        }
        val controller = sdk.appMessageController ?: return

        if (controller.currentAppMessage != null || controller.promptView != null) {
            Logger.warn("[p0] AppMessage is already being displayed")
            return
        }

        val group = controller.appMessageGroups.values.firstOrNull { it.containsAppMessage(id) }
        if (group == null) {
            Logger.warn("[p0] No matching AppMessageGroup parent found for $id")
            return
        }

        val message = group.getMessageOrNull(id)
        if (message == null) {
            Logger.warn("[p0] No matching AppMessage found for $id")
            return
        }

        // bypassConditions does not skip this global cap check; only ignoreFrequencyCap does.
        if (!ignoreFrequencyCap && controller.hasMetGlobalPromptFrequencyCap()) {
            Logger.verbose("[p0] Global pre-permission prompt frequency cap has been met")
            return
        }

        // Screen, display percent and display conditions are only checked when not bypassed
        if (!bypassConditions) {
            if (!group.canShowOnScreen(controller.sessionManager.sessionTracker.sessionData.getString("current_screen"))) {
                Logger.verbose(
                    "[p0] PNAppMessage $id is not eligible for current screen: " +
                        controller.sessionManager.sessionTracker.sessionData.getString("current_screen")
                )
                return
            }
            if (!group.meetsDisplayPctCondition) {
                Logger.verbose("[p0] PNAppMessage $id display skipped due to display percent condition")
                return
            }
            // The same ignoreFrequencyCap flag is passed as skipFcap, so the global check and the
            // message check follow one setting.
            if (!message.isEligibleToDisplay(controller.sessionManager, skipFcap = ignoreFrequencyCap)) {
                Logger.verbose("[p0] PNAppMessage $id display conditions not satisifed")
                return
            }
        }

        controller.showAppMessage(message)
    }
}
