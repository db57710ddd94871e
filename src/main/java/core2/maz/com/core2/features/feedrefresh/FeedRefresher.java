/*
 * Refreshes the feed with one blocking, static call. It returns false when the device is offline
 * or when any step throws, and that failure is logged. It returns true when the calls completed.
 * TVOD apps go through TvodApiManager. The others first store their saved signature through
 * AppFeedManager, then pass the key that comes back to getAppFeed.
 */
package core2.maz.com.core2.features.feedrefresh;

import android.util.Log;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Fetches the app feed again, off the main thread: TVOD apps through a new policy signature, the
 * others with the signature they hold. Shared by the refresh worker, its service twin and
 * pull-to-refresh.
 */
public final class FeedRefresher {
    /**
     * The private constructor means the class is never instantiated; it is used only through its
     * static method.
     */
    private FeedRefresher() {
    }

    public static boolean refreshAppFeed() {
        if (!AppUtils.isInternetAvailableOnDevice()) return false;
        try {
            if (AppConstants.isTvodApp()) {
                TvodApiManager.INSTANCE.getSignatureTvod(true, false);
            } else {
                SignatureResponseModel signature = PersistentManager.getSignatureInfo();
                // When no signature info is saved, getAppFeed is called with an empty key and
                // nothing is stored.
                String key = signature != null ? AppFeedManager.storeDataInSharedPreference(signature) : "";
                AppFeedManager.getAppFeed(key, true);
            }
            // true only means that nothing threw. It does not mean the feed content changed.
            return true;
        } catch (Exception e) {
            Log.e("FeedRefresher", "Feed refresh failed", e);
            return false;
        }
    }
}
