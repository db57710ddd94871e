/*
 * Only a view that is not displaying is dropped; one still displaying is kept.
 */
package com.velsarix.android

/**
 * Runs when the prompt view has been dismissed, so the manager no longer treats it as on screen.
 */
internal class PromptDismissListener(private val manager: PermissionPromptManager) : Runnable {
    override fun run() {
        if (manager.promptView?.displaying != true) manager.promptView = null
    }
}
