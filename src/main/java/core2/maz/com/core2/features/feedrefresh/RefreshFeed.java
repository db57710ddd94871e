/*
 * A single callback. Its argument is the section the refresh was started for, which
 * PullToRefreshFeed may pass as null.
 */
package core2.maz.com.core2.features.feedrefresh;

import core2.maz.com.core2.data.model.Menu;

/**
 * Told, on the main thread, that a refresh of the feed (and of item's own lists) has ended.
 */
public interface RefreshFeed {
    void finishRefresh(Menu item);
}
