/*
 * Shows a PNAppMessageView in an activity. It tracks a prompt-shown event through the runnable
 * handed to showInActivity.
 */
package com.velsarix.android

import android.app.Activity
import com.velsarix.android.models.PNTrackedEvent
import com.velsarix.android.enums.PNTrackedEventAction

internal class PromptShownPresenter(private val controller: PNAppMessageView) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        showPrompt(activity)
    }

    fun showPrompt(activity: Activity) {
        controller.showInActivity(activity, Runnable {
            trackPromptShown(controller)
        })
    }

    companion object {
        fun trackPromptShown(controller: PNAppMessageView) {
            // Only pre-permission prompts are tracked; other messages record nothing.
            if (controller.message.isPrePermissionPrompt) {
                val event = PNTrackedEvent.create(controller.context, PNTrackedEventAction.PROMPT_SHOWN)
                event.applyAppMessageData(controller.message)
                // The event is queued only if an SDK instance exists; otherwise it is dropped.
                PushSDK.getInstanceOrNull()?.eventManager?.enqueueEvent(event)
            }
        }
    }
}
