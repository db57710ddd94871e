/*
 * Given to list fetches as their completion hook. finishMazIdFeedRefresh posts
 * finishRefresh(parent) to the main looper, so it may be called from any thread.
 */
package core2.maz.com.core2.features.feedrefresh;

import android.os.Handler;
import android.os.Looper;

import core2.maz.com.core2.data.model.Menu;

/**
 * Ends a pull-to-refresh of a user list section (saved items, dynamic lists) once its list has
 * been fetched again.
 */
public class RefreshMazIdFeed {
    private final RefreshFeed refreshFeed;
    private final Menu parent;

    public RefreshMazIdFeed(RefreshFeed refreshFeed, Menu parent) {
        this.refreshFeed = refreshFeed;
        this.parent = parent;
    }

    public void finishMazIdFeedRefresh() {
        // Without a RefreshFeed, the call does nothing.
        if (refreshFeed != null) new Handler(Looper.getMainLooper()).post(() -> refreshFeed.finishRefresh(parent));
    }
}
