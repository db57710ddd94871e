/*
 * Runs the listener's callback, then returns true only when the listener is not recurring.
 */
package com.velsarix.android.wrappers

internal object NullaryListenerInvoker : (NullaryListener) -> Boolean {
    override fun invoke(listener: NullaryListener): Boolean {
        listener.runnable()
        return if (listener.recurring) false else true
    }
}
