/*
 * Function object that forwards a load failure to the SDK's handleSDKLoadFailureWithError.
 */
package com.velsarix.android

internal class SDKLoadFailureHandler(
    private val sdk: PushSDK,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        sdk.handleSDKLoadFailureWithError(error)
    }
}
