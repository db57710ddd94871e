/*
 * Holds a no-argument callback and a recurring flag, which NullaryListenerInvoker reads to choose
 * its return value.
 */
package com.velsarix.android.wrappers

import com.velsarix.android.ConfigurationLambda

internal data class NullaryListener(
    val runnable: ConfigurationLambda,
    val recurring: Boolean = false
) {
    override fun toString(): String = "Listener(runnable=$runnable, recurring=$recurring)"
}
