package core2.maz.com.core2.features.feedrefresh;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;

/**
 * A pull-to-refresh of one section: the feed is fetched again, then a user list section (saved
 * items, dynamic list) fetches its list too; refreshFeed hears when all of it is done.
 */
public class PullToRefreshFeed {
    /**
     * This executor is static and single-threaded, shared by all instances, so feed fetches from
     * several sections run one after another.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final RefreshFeed refreshFeed;

    public PullToRefreshFeed(RefreshFeed refreshFeed) {
        this.refreshFeed = refreshFeed;
    }

    public void startPullToRefresh(final Menu parent) {
        EXECUTOR.execute(() -> {
            // The result is ignored, so the lists are refreshed and the caller is told even when
            // offline or when the fetch failed.
            FeedRefresher.refreshAppFeed();
            // The Handler hops back to the main thread before any list call or callback.
            new Handler(Looper.getMainLooper()).post(() -> refreshLists(parent));
        });
    }

    private void refreshLists(Menu parent) {
        RefreshMazIdFeed refreshMazIdFeed = new RefreshMazIdFeed(refreshFeed, parent);
        // A dynamic list is checked before saved items, and it needs a non-null cid. In both
        // branches, RefreshMazIdFeed calls finishRefresh once that fetch ends.
        if (parent != null && DynamicListUtils.INSTANCE.isDynamicListFeed(parent, false) && parent.getCid() != null) {
            DynamicListUtils.INSTANCE.callDynamicListForMenu(parent.getCid(), refreshMazIdFeed, null);
        } else if (MazIdUtils.isMazIdFeedTypeSave(parent)) {
            ApiManager.getSaveArticlesFromServer(null, refreshMazIdFeed);
        } else if (refreshFeed != null) {
            refreshFeed.finishRefresh(parent);
        }
    }
}
