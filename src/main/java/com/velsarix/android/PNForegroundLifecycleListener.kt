/*
 * An observer that maps a lifecycle's start to the SDK's active handler and its stop to the
 * background handler; it does nothing until it is registered on a lifecycle.
 */
package com.velsarix.android

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Tells the SDK when the app process comes to the foreground or goes to the background.
 */
internal class PNForegroundLifecycleListener(private val sdk: PushSDK) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        sdk.handleApplicationDidBecomeActive()
    }

    override fun onStop(owner: LifecycleOwner) {
        sdk.handleApplicationDidEnterBackground()
    }
}
