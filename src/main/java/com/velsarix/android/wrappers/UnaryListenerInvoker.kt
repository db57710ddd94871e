/*
 * Passes the same nullable Boolean to every listener it runs, and returns true only for
 * non-recurring listeners.
 */
package com.velsarix.android.wrappers

internal class UnaryListenerInvoker(private val value: Boolean?) : (UnaryListener) -> Boolean {
    override fun invoke(listener: UnaryListener): Boolean {
        listener.runnable(value)
        return if (listener.recurring) false else true
    }
}
