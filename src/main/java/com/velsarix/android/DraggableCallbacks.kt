/*
 * Three hooks: one for drag start, one for each move with its offsets, and one for the end.
 */
package com.velsarix.android

/**
 * The drag life cycle of a DraggableLayout, as its owner sees it.
 */
interface DraggableCallbacks {
    fun viewWillBeDragged()

    fun viewWasDragged(dx: Float, dy: Float)

    fun viewCompletedDragging(swipeOff: Boolean)
}
