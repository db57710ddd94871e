/*
 * Lazily opens, then reuses, one SimpleCache in the app cache's "media" folder, capped at 100 MiB
 * with least-recently-used eviction. getCache is synchronized, so two threads cannot both open the
 * folder.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import android.content.Context;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * The one media cache of the app's players; a folder may have only one SimpleCache open.
 */
public class DownloadUtil {
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes; the long literal keeps the product in long
     * arithmetic.
     */
    private static final long MAX_CACHE_BYTES = 100L * 1024 * 1024;
    private static Cache cache;

    public static synchronized Cache getCache(Context context) {
        if (cache == null) {
            // Using the application context keeps the cache and its database provider from holding
            // the caller's activity alive.
            Context appContext = context.getApplicationContext();
            File folder = new File(appContext.getCacheDir(), "media");
            cache = new SimpleCache(folder, new LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES),
                    new StandaloneDatabaseProvider(appContext));
        }
        return cache;
    }
}
