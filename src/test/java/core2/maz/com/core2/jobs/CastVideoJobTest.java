/*
 * Checks that tapping a row while a Cast session is connected sends the item to the receiver. The
 * Cast framework objects are built by make(), which skips their constructors. The subclasses
 * Session and Receiver answer only what the casting path asks: that the session is connected, its
 * media client, and queueLoad, which records the queue and start position. The test plugs these
 * into the CastingManager singleton through reflection and its setter, stores a remembered spot
 * for the item, fires the row click, and then inspects what queueLoad captured.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.casting.CastingManager;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;

/** Cast: with a Cast session connected, a row tap sends the item to the receiver from its remembered spot. */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CastVideoJobTest {
    /**
     * Null until the test creates it; stopServers checks that.
     */
    private AppHost host;

    @After
    public void stopServers() {
        if (host != null) host.stop();
    }

    @Test
    public void rowTapWhileCastingLoadsTheItemOnTheReceiverFromItsRememberedSpot() throws Exception {
        host = new AppHost(true);
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        // No Cast device or Play services here: a connected session of a test-only receiver.
        Receiver receiver = make(Receiver.class);
        Session session = make(Session.class);
        session.client = receiver;
        // The private context field is filled by reflection with an allocated CastContext, so
        // CastingManager holds a non-null context whose fields are all at their defaults.
        Field context = CastingManager.class.getDeclaredField("mCastContext");
        context.setAccessible(true);
        context.set(CastingManager.getInstance(), make(CastContext.class));
        // From here on, CastingManager sees a session whose isConnected() is always true.
        CastingManager.getInstance().setmCastSession(session);

        Menu item = AppFeedManager.getItem("vid-1");
        // Saves a spot of 95 within 1260; the receiver is expected to get it as a play position of
        // 95_000, that is 95 × 1000 milliseconds.
        RememberSpot.getInstance(main).setRememberSpotForItem(item, 95f, 1260f, item.getIdentifier());
        // The test never asks CastingManager to load anything itself; any queue the receiver gets
        // must come from this click path.
        ThemeClickUtils.onRowClickedEvent(main, item, 0, AppFeedManager.getMenus("featured"), null, false, false, false, "", 0, null, false, false, false);

        // queue stays null unless queueLoad ran, which tells a missing cast apart from a wrong
        // payload.
        assertNotNull("nothing sent to the receiver", receiver.queue);
        assertEquals(95_000L, receiver.position);
        assertEquals(1, receiver.queue.length);
        MediaInfo media = receiver.queue[0].getMedia();
        // The content id is the HLS stream URL built from the base URL and the item id, so it is
        // expected as buffered with the mpegURL content type.
        assertEquals(AppConfig.BASE_URL + "/media/vid-1.m3u8", media.getContentId());
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, media.getStreamType());
        assertEquals("application/x-mpegURL", media.getContentType());
        assertEquals("Ocean Depths", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals(AppConfig.BASE_URL + "/images/vid-1.png", media.getMetadata().getImages().get(0).getUrl().toString());
    }

    /** A Cast framework object made without its constructor (which needs Play services); it only answers what is overridden. */
    private static <T> T make(Class<T> type) throws Exception {
        // Reaches the JDK's internal allocator by reflection; allocateInstance creates an object
        // without running any constructor, so all its fields start at their defaults.
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object u = unsafe.get(null);
        return type.cast(u.getClass().getMethod("allocateInstance", Class.class).invoke(u, type));
    }

    /**
     * make() allocates this class, so its constructor never runs in the test; the super call with
     * nulls exists only so the class compiles.
     */
    public static class Session extends CastSession {
        /**
         * Assigned by the test after allocation; getRemoteMediaClient hands it to the casting
         * code.
         */
        RemoteMediaClient client;

        public Session() {
            super(null, null, null, null, null, null);
        }

        @Override
        public boolean isConnected() {
            return true;
        }

        @Override
        public RemoteMediaClient getRemoteMediaClient() {
            return client;
        }
    }

    /**
     * queueLoad records its arguments and returns null instead of a pending result; every other
     * RemoteMediaClient method runs on an object whose fields were never set.
     */
    public static class Receiver extends RemoteMediaClient {
        MediaQueueItem[] queue;
        long position;

        public Receiver() {
            super(null);
        }

        @Override
        public PendingResult<MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, long playPosition, JSONObject customData) {
            queue = items;
            position = playPosition;
            return null;
        }
    }
}
