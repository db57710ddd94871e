/*
 * Holds a callback that takes a nullable Boolean and a recurring flag, which UnaryListenerInvoker
 * reads to choose its return value.
 */
package com.velsarix.android.wrappers

import com.velsarix.android.PermissionResultCallback

internal data class UnaryListener(
    val runnable: PermissionResultCallback,
    val recurring: Boolean = false
) {
    override fun toString(): String = "Listener(runnable=$runnable, recurring=$recurring)"
}
