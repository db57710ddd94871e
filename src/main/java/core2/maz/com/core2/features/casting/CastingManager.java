/*
 * Holds one lazily created instance that caches the Cast framework's shared context and the
 * current session, and turns the app's menu items into a Cast queue. getmCastSession looks up a
 * session only after getmCastContext or hasCasting has created the context. loadRemoteMedia builds
 * a MediaInfo for each queued item and loads the queue on the connected receiver. It does nothing
 * when any of its preconditions fails.
 */
package core2.maz.com.core2.features.casting;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.utills.AppUtils;

/**
 * The app's Chromecast link: the shared CastContext, the current session, and the queue sent to
 * the receiver.
 */
public class CastingManager {

    public enum PlaybackLocation { LOCAL, REMOTE }

    private static CastingManager instance;
    private CastContext mCastContext;
    private CastSession mCastSession;

    /**
     * Synchronized so that two threads asking at once cannot create two instances.
     */
    public static synchronized CastingManager getInstance() {
        if (instance == null) instance = new CastingManager();
        return instance;
    }

    /** Casting needs the Cast framework's context (it throws without Google Play services or the manifest's options provider). */
    public boolean hasCasting() {
        return getmCastContext(MyApplication.getAppContext()) != null;
    }

    public CastContext getmCastContext(Context context) {
        if (mCastContext == null && context != null) {
            // A failure leaves mCastContext null, so the next call tries again.
            try {
                mCastContext = CastContext.getSharedInstance(context.getApplicationContext());
            } catch (RuntimeException e) {
                Log.w("CastingManager", "Cast is not available: " + e.getMessage());
            }
        }
        return mCastContext;
    }

    public CastSession getmCastSession() {
        // Once cached, the session is returned as is; only setmCastSession replaces it, and
        // setting null lets the next call read the current session again.
        if (mCastSession == null && mCastContext != null) {
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        }
        return mCastSession;
    }

    public void setmCastSession(CastSession castSession) {
        mCastSession = castSession;
    }

    /**
     * Sends the item at position to the receiver as a queue, the first item starting at
     * rememberSpotPos seconds. A live channel or an EPG programme plays as a live stream; a sim-live
     * ("fake") list goes on with its on-demand items after position; any other item plays alone.
     */
    public void loadRemoteMedia(int rememberSpotPos, ArrayList<Menu> menus, int position, boolean isFake, boolean isEPG) {
        CastSession session = getmCastSession();
        // Out-of-range positions and a missing or disconnected session end silently, with nothing
        // sent.
        if (session == null || !session.isConnected() || menus == null || position < 0 || position >= menus.size()) return;
        RemoteMediaClient client = session.getRemoteMediaClient();
        if (client == null) return;
        // Liveness is judged once, from the tapped item or the EPG flag, and it sets the stream
        // type of every queued item.
        boolean isLive = isEPG || isLive(menus.get(position));
        ArrayList<MediaQueueItem> items = new ArrayList<>();
        for (int i = position; i < menus.size(); i++) {
            Menu menu = menus.get(i);
            // For a fake list [vod A, live B, vod C] from position 0, A is queued, B is skipped as
            // a later live item, and C is queued, giving the queue A, C.
            if (menu == null || AppUtils.isEmpty(menu.getContentUrl()) || (i > position && isLive(menu))) continue;
            // Each item autoplays, and the receiver starts preloading it 20 seconds before the
            // previous item ends.
            items.add(new MediaQueueItem.Builder(buildMediaInfo(menu, isLive)).setAutoplay(true).setPreloadTime(20).build());
            // The break comes after add, so a first item skipped for lacking a URL lets a later
            // one take its place; live, EPG and non-fake plays stop after one queued item.
            if (isLive || !isFake) break;
        }
        if (items.isEmpty()) return;
        // Playback starts at index 0 with repeat off. rememberSpotPos is in seconds and a negative
        // value counts as 0, so 75 starts the first item at 75000 ms.
        client.queueLoad(items.toArray(new MediaQueueItem[0]), 0, MediaStatus.REPEAT_MODE_REPEAT_OFF,
                Math.max(rememberSpotPos, 0) * 1000L, null);
    }

    private static boolean isLive(Menu menu) {
        return menu != null && "live".equalsIgnoreCase(menu.getType());
    }

    private MediaInfo buildMediaInfo(Menu menu, boolean isLive) {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, menu.getTitle() == null ? "" : menu.getTitle());
        if (!AppUtils.isEmpty(menu.getSummary())) metadata.putString(MediaMetadata.KEY_SUBTITLE, menu.getSummary());
        if (!AppUtils.isEmpty(menu.getImage())) metadata.addImage(new WebImage(Uri.parse(menu.getImage())));
        String url = menu.getContentUrl();
        // The type is guessed from the URL text: any URL containing ".m3u8" is sent as HLS, one
        // containing ".mpd" as DASH, and anything else as MP4. contains is used, so a query string
        // after the extension still matches.
        String contentType = url.contains(".m3u8") ? "application/x-mpegURL" : url.contains(".mpd") ? "application/dash+xml" : "video/mp4";
        return new MediaInfo.Builder(url)
                .setStreamType(isLive ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(contentType)
                .setMetadata(metadata)
                .build();
    }
}
