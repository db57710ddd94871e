/*
 * Keeps one process-wide SimpleCache in the app's private files folder, built on first request and
 * returned to every later caller.
 */
package core2.maz.com.core2.features.offline;

import android.content.Context;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * The cache offline playback reads through; what is kept for offline use is never evicted.
 */
public class OfflineCacheUtil {
    private static Cache cache;

    public static synchronized Cache getCache(Context context) {
        // Creation is synchronized and happens once because SimpleCache allows only one instance
        // per folder at a time.
        if (cache == null) {
            // The static field keeps the application context, not the caller's, so the cache never
            // holds an activity.
            Context appContext = context.getApplicationContext();
            cache = new SimpleCache(new File(appContext.getFilesDir(), "offline"), new NoOpCacheEvictor(),
                    new StandaloneDatabaseProvider(appContext));
        }
        return cache;
    }
}
