/*
 * Sizes items from the display width rather than the list's own width, and derives a 16:9 image
 * height from that item width. Its nested scroller, which CardViewCenterLayoutManager also uses,
 * replaces the default fit-into-view alignment and the default scrolling speed.
 */
package core2.maz.com.core2.utills.customviews;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal row of wide items for the "edge" layout: each item is 80% of the screen width, so
 * the next one shows at the edge, and scrolling to an item brings it to the centre.
 */
public class EdgeViewCenterLayoutManager extends LinearLayoutManager {
    private static final float ITEM_WIDTH_FRACTION = 0.8f;
    private final Context context;

    public EdgeViewCenterLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
        this.context = context;
    }

    public int getWidthOfItemView() {
        // On a 1080 px wide display this is 864, whatever width the list itself has.
        return (int) (context.getResources().getDisplayMetrics().widthPixels * ITEM_WIDTH_FRACTION);
    }

    /** A 16:9 image over the item width. */
    public int getHeightOfImageView() {
        return getWidthOfItemView() * 9 / 16;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenterSmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /** Scrolls until the target's centre meets the list's centre. */
    static class CenterSmoothScroller extends LinearSmoothScroller {
        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // snapPreference is ignored. A box of 0–1000 and a view of 700–1100 give 500 − 900 =
            // −400, which moves the view 400 px left so its centre lands on 500.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // The value is milliseconds per pixel: at 480 dpi it is about 0.21, so a 1000 px
            // scroll takes roughly 208 ms.
            return 100f / displayMetrics.densityDpi;
        }
    }
}
