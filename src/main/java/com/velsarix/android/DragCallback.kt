/*
 * Drives vertical dragging of the owner's draggable child through ViewDragHelper. While clamping,
 * it records the last proposed top. On release it uses the drag direction, that top and the
 * velocity to choose between flinging the child off the top, flinging it off the bottom, or
 * settling it back at its origin. The dismissing flag and the settle animation both live on the
 * owner.
 */
package com.velsarix.android

import android.view.View
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

class DragCallback(private val owner: DraggableLayout) : ViewDragHelper.Callback() {
    private var lastTop = 0f

    override fun tryCaptureView(
        child: View,
        pointerId: Int
    ): Boolean = child == owner.draggableChild

    override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
        lastTop = top.toFloat()
        var clampedTop = top
        owner.directionConstraint?.let { directionConstraint ->
            if (directionConstraint.direction == DragDirection.UP && top < directionConstraint.constraint) {
                // An upward limit stops the top edge at the constraint; for example, with a
                // constraint of 100 a proposed top of 80 returns 100.
                return directionConstraint.constraint
            }
            if (directionConstraint.direction == DragDirection.DOWN && top + child.height > directionConstraint.constraint) {
                // A downward limit holds the bottom edge at the constraint; for example, a
                // constraint of 900 and a height of 300 keep the top at 600.
                clampedTop = directionConstraint.constraint - child.height
            }
        }
        return clampedTop
    }

    /**
     * Horizontal movement is locked to the child's current left edge.
     */
    override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int =
        owner.draggableChild?.left ?: 0

    override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
        var exitX = owner.originTop
        // An upward dismissal needs an UP drag that no UP constraint blocks, plus either a top
        // above half the origin or an upward speed past the threshold; for example, with an origin
        // of 400 it triggers once the top passes 200.
        if (!owner.dismissing && ((owner.lastDirection === DragDirection.UP && owner.directionConstraint?.direction !== DragDirection.UP
            && (lastTop < (owner.originTop.toInt() / 2).toFloat() || -yvel > owner.swipeVelocityThreshold)))
        ) {
            exitX = -releasedChild.height.toFloat()
            owner.dismissing = true
        } else if (!owner.dismissing && (owner.lastDirection === DragDirection.DOWN && owner.directionConstraint?.direction !== DragDirection.DOWN
                && (lastTop > (owner.originTop.toInt() * 2).toFloat() || yvel > owner.swipeVelocityThreshold))
        ) {
            // Twice the layout height sends the child well below the visible area.
            exitX = (owner.height * 2).toFloat()
            owner.dismissing = true
        }
        // The dismissal callback fires only when a settle actually starts, and it is skipped when
        // the child already rests at the target.
        if (owner.mDragHelper.settleCapturedViewAt(releasedChild.left, exitX.toInt())) {
            ViewCompat.postInvalidateOnAnimation(owner)

            if (owner.dismissing) {
                owner.callbacks?.onDismissed()
            }
        }
    }

}
