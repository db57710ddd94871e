// Stand-in for the VelnoDex SSAI SDK (com.velnodex, not served): an SSAI analytics session of one stream. The SSAI server is not rebuilt:
// a session of an http(s) stream initialises with the stream URL as its player URL, any other URL has no analytics.
package com.velnodex.android.hls.analytic;

import android.os.Handler;
import android.os.Looper;

import com.velnodex.android.hls.analytic.advert.Advert;
import com.velnodex.hls.player.PlayerState;
import com.velnodex.util.event.Event;
import com.velnodex.util.event.EventListener;
import com.velnodex.util.event.EventSourceImpl;

import java.util.ArrayList;
import java.util.List;

public abstract class Session {
    public enum State { INITIALISED, NOT_INITIALISED, NO_ANALYTICS }

    public static class SessionProperties {
        private final String url;
        private int debugFlags;

        public SessionProperties(String url) {
            this.url = url;
        }

        public SessionProperties addDebugFlags(int flags) {
            debugFlags |= flags;
            return this;
        }

        public String getUrl() { return url; }
    }

    protected final SessionProperties properties;
    protected final List<AnalyticEventListener> analyticListeners = new ArrayList<>();
    protected Advert currentAdvert;
    private State state;
    private PlayerState lastPlayerState;
    private EventSourceImpl<PlayerState> playerStateSource;
    private final EventListener<PlayerState> playerStateListener = new EventListener<PlayerState>() {
        @Override
        public void handle(Event<PlayerState> event) {
            lastPlayerState = event.getPayload();
        }
    };

    protected Session(SessionProperties properties) {
        this.properties = properties;
        String url = properties.getUrl();
        state = url != null && (url.startsWith("http://") || url.startsWith("https://")) ? State.INITIALISED : State.NO_ANALYTICS;
    }

    /** Hands the new session to the listener on the main thread, as the SDK does once its server answered. */
    protected static void deliver(final EventListener<Session> listener, final Session session) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.handle(new Event<Session>(session));
            }
        });
    }

    public State getState() { return state; }

    public String getPlayerUrl() {
        return state == State.INITIALISED ? properties.getUrl() : null;
    }

    public void setPlayerStateSource(EventSourceImpl<PlayerState> source) {
        if (playerStateSource != null) playerStateSource.removeListener(playerStateListener);
        playerStateSource = source;
        source.addListener(playerStateListener);
    }

    public void addAnalyticListener(AnalyticEventListener listener) {
        analyticListeners.add(listener);
    }

    /** Reports the click of the overlay at url as a tracking call of the current advert. */
    public void onNonlinearClickThrough(String url) {
        for (AnalyticEventListener l : analyticListeners) l.onTrackingUrlCalled(currentAdvert, "NonLinearClickTracking", url);
    }

    public void onLinearClickThrough() {
        String url = currentAdvert != null && currentAdvert.getLinearCreative() != null ? currentAdvert.getLinearCreative().getVideoClicks().getClickThroughUrl() : null;
        for (AnalyticEventListener l : analyticListeners) l.onTrackingUrlCalled(currentAdvert, "ClickTracking", url);
    }

    public void shutdown() {
        if (playerStateSource != null) playerStateSource.removeListener(playerStateListener);
        playerStateSource = null;
        analyticListeners.clear();
        state = State.NOT_INITIALISED;
    }
}
