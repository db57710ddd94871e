/*
 * Hosts a draggable child and routes intercepted touches through a GestureDetector and a
 * ViewDragHelper. The GestureDetector records the direction, and the ViewDragHelper moves and
 * releases the child via DragCallback. Each layout pass refreshes the child's resting top, which
 * the release logic compares against. Once a swipe-off starts, the dismissing flag makes the
 * layout intercept every further touch, and computeScroll advances the settle animation frame by
 * frame.
 */
package com.velsarix.android

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.velsarix.android.enums.PNAppMessagePosition

/**
 * A draggable layout that has settings to determine which direction the layout can be dragged
 */
class DraggableLayout(context: Context) : RelativeLayout(context) {
    /**
     * DragCallback sets this on a swipe-off release, and while it is true every touch is
     * intercepted.
     */
    var dismissing = false
    /**
     * This is the fling speed beyond which a release dismisses, however far the child moved, and
     * it is compared against ViewDragHelper release velocities.
     */
    val swipeVelocityThreshold = PNHelpers.getDp(3000)
    /**
     * Holds the starting orientation from system resources, so orientation callbacks fire only
     * when the orientation actually changes.
     */
    private var orientation = Resources.getSystem().configuration.orientation
    var lastDirection: DragDirection? = null

    var directionConstraint: DragConstraint? = null
    var callbacks: DismissCallbacks? = null
    var draggableChild: View? = null
        set(value) {
            field = value
            field?.let { draggableChild ->
                originTop = draggableChild.y
            }
        }

    var originTop: Float = 0f

    var position: PNAppMessagePosition = PNAppMessagePosition.CENTER
    lateinit var mDragHelper: ViewDragHelper
    lateinit var mGestureDetector: GestureDetector

    init {
        clipChildren = false
        // Both helpers reference this layout and must exist before any touch arrives, since the
        // lateinit fields are used on the first intercept.
        setupDragHelper()
        setupGestureDetector()
    }

    /**
     * A child dragged off the screen completes the drag as a swipe-off.
     */
    fun setCallbacks(draggableCallbacks: DraggableCallbacks) {
        // Only dismissal is forwarded to the caller, and orientation changes are just logged.
        callbacks = object : DismissCallbacks {
            override fun onDismissed() = draggableCallbacks.viewCompletedDragging(true)
            override fun onOrientationChanged(orientation: DisplayOrientation) {
                Logger.verbose("[DraggableLayout] Orientation changed to $orientation")
            }
        }
    }

    fun setDraggingEnabled(enabled: Boolean) {
        // Intentionally a no-op.
    }

    private fun setupDragHelper() {
        // A sensitivity of 1.0 keeps ViewDragHelper's standard touch slop.
        mDragHelper = ViewDragHelper.create(this, 1.0F, DragCallback(this))
    }

    private fun setupGestureDetector() {
        mGestureDetector = GestureDetector(context, DragGestureListener(this))
    }

    override fun computeScroll() {
        super.computeScroll()

        // Advances the settle started on release and schedules another frame until it finishes.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        if (newConfig == null) return

        val orientation = newConfig.orientation

        // Orientations other than landscape and portrait are stored but produce no callback.
        if (orientation != this.orientation) {
            this.orientation = orientation

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                callbacks?.onOrientationChanged(DisplayOrientation.LANDSCAPE)
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                callbacks?.onOrientationChanged(DisplayOrientation.PORTRAIT)
            }
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Intercepting during a dismissal keeps children from receiving touches mid-swipe.
        if (dismissing) return true

        mGestureDetector.onTouchEvent(event)
        mDragHelper.processTouchEvent(event)
        // Returning false leaves the events to the children while both helpers still observe them.
        return false
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)

        // Re-reads the resting top after every layout, because the child's position can shift with
        // size or orientation.
        draggableChild?.let { draggableChild ->
            if (originTop != draggableChild.y) {
                originTop = draggableChild.y
            }
        }
    }
}
