/*
 * Forwards a load error to the SDK's failure handler, exactly as SDKLoadFailureHandler does.
 */
package com.velsarix.android

internal class SDKLoadFailureReporter(
    private val sdk: PushSDK
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        sdk.handleSDKLoadFailureWithError(error)
    }
}
