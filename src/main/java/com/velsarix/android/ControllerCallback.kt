/*
 * Completion callback that logs any error but still passes the controller on to the SDK-loaded
 * callback.
 */
package com.velsarix.android

class ControllerCallback(
    private val callback: SdkLoadedCallback
) : (PermissionPromptManager, Throwable?) -> Unit {
    override fun invoke(controller: PermissionPromptManager, error: Throwable?) {
        if (error != null) Logger.instance.error(error.toString())
        callback(controller)
    }
}
