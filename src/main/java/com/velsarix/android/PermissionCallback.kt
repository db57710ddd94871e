/*
 * Exposes a lambda that forwards each permission answer to the manager it was built with.
 */
package com.velsarix.android

/**
 * Hands the answer of the native permission dialog to the prompt manager.
 */
class PermissionCallback(private val manager: PermissionPromptManager) {
    val callback: ((Boolean) -> Unit)? = { granted -> manager.handlePermissionResponse(granted) }
}
