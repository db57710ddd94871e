/*
 * The contract a draggable view's owner implements to hear of dismissal and rotation.
 */
package com.velsarix.android

/**
 * What a DraggableLayout reports: its child was dragged off, or the screen turned.
 */
interface DismissCallbacks {
    fun onDismissed()

    fun onOrientationChanged(orientation: DisplayOrientation)
}
