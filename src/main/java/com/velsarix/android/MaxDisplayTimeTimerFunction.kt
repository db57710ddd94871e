/*
 * Runs when a prompt's display time expires: stops the timer, hides the view and clears the
 * current message.
 */
package com.velsarix.android

internal class MaxDisplayTimeTimerFunction(private val permissionManager: PermissionPromptManager): (RepeatingTimer) -> Unit {
    override fun invoke(timer: RepeatingTimer) {
        timer.stop()
        permissionManager.promptView?.hide(null)
        permissionManager.currentAppMessage = null
    }
}
