/*
 * Builds a player view with cast strategy auto against shadowed Cast framework classes that always
 * report one connected session. The receiver's RemoteMediaClient records what it is asked to load,
 * completes every load at once with success, and exposes its registered status callback. All of
 * this goes through static fields, which the static nested classes can reach without any test
 * instance. Each test takes the session bridge from the page's chromecastClientBridge JavaScript
 * interface and checks the last script sent to the page.
 */
package com.valsafen.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.valsafen.android.internal.cast.chromecast.bridge.ChromecastClientBridge;
import com.valsafen.android.internal.cast.chromecast.bridge.ChromecastSessionBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The Cast framework can't start under Robolectric (it loads Play services' module), so the test
 * stands in for it as a device with a receiver already connected; the player's cast bridges are real.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {CastTest.ShadowCastContext.class, CastTest.ShadowSessionManager.class,
        CastTest.ShadowCastDevice.class})
public class CastTest {
    static MediaInfo loadedMedia;
    static MediaLoadOptions loadedOptions;
    static boolean receiverHasMediaSession;
    // Holds whatever callback the player registered last, and the second test calls it to deliver
    // a status update.
    static RemoteMediaClient.Callback statusCallback;

    @Implements(CastContext.class)
    public static class ShadowCastContext {
        /**
         * Each call returns a new CastContext whose methods below are served by this shadow.
         */
        @Implementation
        public static CastContext getSharedInstance(Context context) { return Shadow.newInstanceOf(CastContext.class); }
        @Implementation
        public int getCastState() { return CastState.CONNECTED; }
        @Implementation
        public SessionManager getSessionManager() { return Shadow.newInstanceOf(SessionManager.class); }
        @Implementation
        public MediaRouteSelector getMergedSelector() { return MediaRouteSelector.EMPTY; }
        @Implementation
        public void addCastStateListener(CastStateListener listener) { }
    }

    @Implements(SessionManager.class)
    public static class ShadowSessionManager {
        /**
         * Every call allocates a new ConnectedSession without running its constructor.
         */
        @Implementation
        public CastSession getCurrentCastSession() { return allocate(ConnectedSession.class); }
        /**
         * Listeners are dropped, so no session start or end events ever arrive.
         */
        @Implementation
        public void addSessionManagerListener(SessionManagerListener<?> listener, Class<?> type) { }
    }

    @Implements(CastDevice.class)
    public static class ShadowCastDevice {
        @Implementation
        public String getFriendlyName() { return "Living Room TV"; }
    }

    /** Made without a constructor (the framework's needs Play services' internals). */
    static <T> T allocate(Class<T> type) {
        // sun.misc.Unsafe.allocateInstance creates the object without running any constructor, so
        // all its fields keep default values such as null. Any reflective failure is rethrown as
        // an IllegalStateException.
        try {
            Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Object unsafe = field.get(null);
            return type.cast(unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static class ConnectedSession extends CastSession {
        /**
         * This constructor exists only so the class compiles, since allocate never runs it; the
         * overrides below therefore must not depend on fields.
         */
        ConnectedSession() { super(null, null, null, null, null, null); }
        @Override public CastDevice getCastDevice() { return Shadow.newInstanceOf(CastDevice.class); }
        /**
         * Each call gives a new Receiver, but the callbacks still meet through the static fields.
         */
        @Override public RemoteMediaClient getRemoteMediaClient() { return allocate(Receiver.class); }
        @Override public void addCastListener(Cast.Listener listener) { }
    }

    /** The receiver accepts every load; it plays a media session of its own where a test says so. */
    static class Receiver extends RemoteMediaClient {
        Receiver() { super(null); }
        @Override public boolean hasMediaSession() { return receiverHasMediaSession; }
        /**
         * Only the latest callback is kept, and an earlier one is replaced.
         */
        @Override public void registerCallback(RemoteMediaClient.Callback callback) { statusCallback = callback; }
        @Override
        public PendingResult<RemoteMediaClient.MediaChannelResult> load(MediaInfo media, MediaLoadOptions options) {
            loadedMedia = media;
            loadedOptions = options;
            RemoteMediaClient.MediaChannelResult loaded = new RemoteMediaClient.MediaChannelResult() {
                @Override public Status getStatus() { return Status.RESULT_SUCCESS; }
                @Override public MediaError getMediaError() { return null; }
                @Override public JSONObject getCustomData() { return null; }
            };
            // The result is ready at once: await returns it without blocking, and
            // setResultCallback calls back synchronously. So whichever way the bridge waits, the
            // outcome exists before loadMedia returns.
            return new PendingResult<RemoteMediaClient.MediaChannelResult>() {
                @Override public RemoteMediaClient.MediaChannelResult await() { return loaded; }
                @Override public RemoteMediaClient.MediaChannelResult await(long time, TimeUnit unit) { return loaded; }
                @Override public void cancel() { }
                @Override public boolean isCanceled() { return false; }
                @Override public void setResultCallback(ResultCallback<? super RemoteMediaClient.MediaChannelResult> callback) { callback.onResult(loaded); }
                @Override public void setResultCallback(ResultCallback<? super RemoteMediaClient.MediaChannelResult> callback, long time, TimeUnit unit) { callback.onResult(loaded); }
            };
        }
    }

    @Test
    public void pageLoadsItsSourceOnTheConnectedReceiver() {
        // The view receives castStrategy auto from an attribute set, as it would from a layout.
        PlayerViewHarness h = new PlayerViewHarness(Robolectric.buildAttributeSet().addAttribute(R.attr.castStrategy, "auto").build());
        h.pageReady();
        assertEquals("Living Room TV", h.view.getCast().getChromecast().getReceiverName());

        ChromecastSessionBridge session = ((ChromecastClientBridge) h.shadow.getJavascriptInterface("chromecastClientBridge")).getCurrentSession();
        session.initialize();
        session.loadMedia("https://cdn.example.test/a.m3u8", "application/x-mpegurl", 5.25, null,
                "{\"metadata\":{\"title\":\"Asset\"}}");

        assertEquals("https://cdn.example.test/a.m3u8", loadedMedia.getContentId());
        // The start position goes from 5.25 seconds to 5250 milliseconds.
        assertEquals(5250, loadedOptions.getPlayPosition());
        // The immediate success result reaches the page as a notifyLoadSuccess call.
        assertEquals("chromecastSessionUpwardBridge.notifyLoadSuccess()", h.lastScript());
    }

    @Test
    public void playerJoinsTheMediaSessionTheReceiverReportedBeforeInitialize() {
        // Set before the view is built, so every hasMediaSession call in this test answers true.
        receiverHasMediaSession = true;
        PlayerViewHarness h = new PlayerViewHarness(Robolectric.buildAttributeSet().addAttribute(R.attr.castStrategy, "auto").build());
        h.pageReady();
        ChromecastSessionBridge session = ((ChromecastClientBridge) h.shadow.getJavascriptInterface("chromecastClientBridge")).getCurrentSession();

        // The status update arrives before initialize, while the receiver already reports a media
        // session.
        statusCallback.onStatusUpdated();
        session.initialize();
        // Resetting the static flag before the assertion means later tests see no receiver session
        // even when this one fails.
        receiverHasMediaSession = false;

        // initialize is expected to end by telling the page about the media session reported
        // earlier.
        assertEquals("chromecastSessionUpwardBridge.notifyMediaSessionStateChange()", h.lastScript());
    }
}
