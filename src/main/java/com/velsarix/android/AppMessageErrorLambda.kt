/*
 * Handles a failed app-message load by logging the error at critical level, then passing the
 * loader and the error to the callback.
 */
package com.velsarix.android

class AppMessageErrorLambda(
    private val loader: PermissionPromptManager,
    private val callback: Function2<PermissionPromptManager, Throwable?, Unit>
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        Logger.instance.critical("[p0] PNAppMessage data could not be loaded. $error".toString())
        this.callback.invoke(this.loader, error)
    }
}
