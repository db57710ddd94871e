/*
 * Records the drag direction on the owning layout from each scroll step: a positive distanceY,
 * meaning the finger moved up, sets UP, and anything else sets DOWN.
 */
package com.velsarix.android

import android.view.GestureDetector
import android.view.MotionEvent

class DragGestureListener(private val owner: DraggableLayout) :
    GestureDetector.SimpleOnGestureListener() {
    override fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        owner.lastDirection = if (distanceY > 0) DragDirection.UP else DragDirection.DOWN
        return super.onScroll(e1, e2, distanceX, distanceY)
    }
}
