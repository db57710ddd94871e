/*
 * Interception is decided once per gesture. ACTION_DOWN records the start point and clears the
 * flag. Each ACTION_MOVE compares the sideways travel with the touch slop and with the vertical
 * travel. Once the drag is judged sideways, the layout stops intercepting for the rest of that
 * gesture, so the children keep the events. Every other case goes to SwipeRefreshLayout's own
 * logic.
 */
package core2.maz.com.core2.features.feedrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout that leaves sideways drags to its children (carousels, pagers), so only a
 * mainly vertical pull starts a refresh.
 */
public class MazSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean horizontalDrag;

    public MazSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MazSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The scaled touch slop is the platform's minimum travel, in pixels, before a movement
        // counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged sideways, it stays sideways even if it later turns
                // vertical.
                if (horizontalDrag) return false;
                float dx = Math.abs(event.getX() - startX);
                // Example: with a slop of 16, moving 30 px sideways and 10 px down is sideways.
                // Moving 10 px sideways is below the slop, so the parent class decides.
                if (dx > touchSlop && dx > Math.abs(event.getY() - startY)) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
