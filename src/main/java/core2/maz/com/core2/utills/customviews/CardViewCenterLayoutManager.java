/*
 * Rescales every attached child of a left-to-right horizontal row after each layout pass and each
 * horizontal scroll, so the scale always follows the children's current positions. Smooth
 * scrolling borrows the centring scroller of EdgeViewCenterLayoutManager, so the target ends up
 * centred.
 */
package core2.maz.com.core2.utills.customviews;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal card carousel: the card at the centre shows at full size and the others shrink
 * with their distance from it, down to 85%; scrolling to a card centres it.
 */
public class CardViewCenterLayoutManager extends LinearLayoutManager {
    private static final float MIN_SCALE = 0.85f;

    public CardViewCenterLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        EdgeViewCenterLayoutManager.CenterSmoothScroller scroller = new EdgeViewCenterLayoutManager.CenterSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private void scaleChildren() {
        float center = getWidth() / 2f;
        // The width is 0 before the first measure, and stopping here also avoids dividing by zero
        // below.
        if (center <= 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) continue;
            float childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            // A width of 1000 puts the centre at 500, so a child centred at 800 is 0.6 away and
            // gets 1 - 0.15 × 0.6 = 0.91. Any child 500 or more away gets 0.85.
            float distance = Math.min(1f, Math.abs(center - childCenter) / center);
            float scale = 1f - (1f - MIN_SCALE) * distance;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
