/*
 * Links the Cast framework to the page's JavaScript in both directions. The page reaches it as
 * chromecastClientBridge to read the cast state and current session, to report start, stop, join
 * and leave, and to ask for a session to start or stop. Replies and notifications go back through
 * functions on chromecastClientUpwardBridge. Framework listeners for cast state, sessions and
 * media routes are attached at construction under AUTO, or only when the page starts a session
 * under MANUAL. The int state field tracks the framework cast state: on CONNECTED a
 * ChromecastSessionBridge is built for the current Cast session, and on any other state it is
 * dropped and the page is told to read the state again.
 */
package com.valsafen.android.internal.cast.chromecast.bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.valsafen.android.api.cast.CastStrategy;
import com.valsafen.android.api.cast.chromecast.ChromecastConnectionCallback;
import com.valsafen.android.api.cast.chromecast.PlayerCastState;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.internal.cast.chromecast.ChromecastImpl;
import com.valsafen.android.internal.cast.chromecast.GlobalChromecastImpl;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.ThreadUtils;
import com.valsafen.android.internal.util.gson.GsonManager;

public class ChromecastClientBridge {
    /**
     * Page-side object that receives every notify call made from this class.
     */
    private static final String CHROMECAST_CLIENT_UPWARD_BRIDGE = "chromecastClientUpwardBridge";
    /**
     * Name under which this object is exposed to the page's JavaScript.
     */
    private static final String CHROMECAST_CLIENT_BRIDGE = "chromecastClientBridge";
    private final ChromecastImpl chromecast;
    private final JavaScriptExecutor javaScript;
    private final CastStrategy castStrategy;
    private final CastContext castContext;
    private final MediaRouter mediaRouter;
    /**
     * These three listeners are created once in the constructor and reused on every attach and
     * detach, so removal always matches what was added.
     */
    private final CastStateChangeListener castStateListener;
    private final SessionListener sessionManagerListener;
    private final MediaRouter.Callback mediaRouterCallback;
    private final SessionManager sessionManager;

    /**
     * Non-null only after a CONNECTED transition, and set back to null by exit or by any later
     * state other than CONNECTED.
     */
    private ChromecastSessionBridge chromecastSessionBridge = null;

    public ChromecastClientBridge(ChromecastImpl chromecast, Context context, JavaScriptExecutor javaScript, CastStrategy castStrategy) {
        // The CastContext lookup and listener registration below require the main thread.
        ThreadUtils.assertMainThread();

        this.chromecast = chromecast;
        this.javaScript = javaScript;
        this.castStrategy = castStrategy;
        this.castContext = CastContext.getSharedInstance(context);
        this.mediaRouter = MediaRouter.getInstance(context);
        this.sessionManager = castContext.getSessionManager();
        this.castStateListener = new CastStateChangeListener();
        this.sessionManagerListener = new SessionListener();
        this.mediaRouterCallback = new RouteCallback();

        // attach listeners here if auto strategy
        if (castStrategy == CastStrategy.AUTO) {
            // Under MANUAL, listeners stay detached until the page calls startSession.
            attachListeners();
        }

        // expose this bridge to JavaScript
        javaScript.addJavaScriptInterface(this, CHROMECAST_CLIENT_BRIDGE);

        // send first state change event
        javaScript.execute(CHROMECAST_CLIENT_UPWARD_BRIDGE + ".notifySessionStateChange()");

        // check if castContext's been initialized and we already have an existing Cast session.
        if (castContext.getCastState() == CastState.CONNECTED && castStrategy == CastStrategy.AUTO) {
            // remember connected state
            state = CastState.CONNECTED;

            // create session bridge
            chromecastSessionBridge = new ChromecastSessionBridge(sessionManager.getCurrentCastSession(), javaScript, castStrategy);

            // send session started events
            javaScript.execute(CHROMECAST_CLIENT_UPWARD_BRIDGE + ".notifySessionStartSucceeded()");
            // state and the session bridge are set before these notifications, so the page sees
            // CONNECTED and a non-null session when it calls getState or getCurrentSession.
            javaScript.execute(CHROMECAST_CLIENT_UPWARD_BRIDGE + ".notifySessionStateChange()");
        }
    }
    
    public void destroy() {
        // detachListeners asserts the main thread, so the call is posted there when destroy comes
        // from another thread.
        ThreadUtils.runOrPostToMainThread(new Runnable() {
            @Override
            public void run() {
                detachListeners();
            }
        });
    }

    public void exit() {
        // Changes only this bridge's view of the connection. The Cast session and the attached
        // listeners stay as they are.
        state = CastState.NOT_CONNECTED;
        chromecastSessionBridge = null;
        javaScript.execute(CHROMECAST_CLIENT_UPWARD_BRIDGE + ".notifySessionStateChange()");
        // While the host is paused (onPause seen with no onResume since), the page player is also
        // paused once the state change has been sent.
        if (isPlayerPaused) {
            javaScript.execute("player.pause()");
        }
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public ChromecastSessionBridge getCurrentSession() {
        // Returns null when not connected, so the page has to handle a missing session.
        return chromecastSessionBridge;
    }

    /**
     * Declared here but initialized before the constructor body runs, so the CONNECTED value set
     * in the constructor is not overwritten.
     */
    private int state = CastState.NOT_CONNECTED;
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String getState() {
        // Maps framework states to player states: NOT_CONNECTED gives AVAILABLE, CONNECTING and
        // CONNECTED keep their names, and any other value, such as no devices available, falls
        // through to UNAVAILABLE.
        switch (state) {
            case CastState.NOT_CONNECTED:
                return PlayerCastState.AVAILABLE.name();
            case CastState.CONNECTING:
                return PlayerCastState.CONNECTING.name();
            case CastState.CONNECTED:
                return PlayerCastState.CONNECTED.name();
        }
        return PlayerCastState.UNAVAILABLE.name();
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void onJoin(String sessionJson) {
        // With no connection callback set, the page always gets null back. With one set, the
        // literal string undefined passes null to it, and its return value is what the page
        // receives.
        SourceDescription sd = null;
        if (chromecast.getChromecastConnectionCallback() != null) {
            if (!"undefined".equals(sessionJson)) {
                sd = GsonManager.fromJson(sessionJson, SourceDescription.class);
            }

            sd = chromecast.getChromecastConnectionCallback().onJoin(sd);
        }

        // send back response
        javaScript.execute(CHROMECAST_CLIENT_UPWARD_BRIDGE + ".notifyOnJoined(" + GsonManager.toJson(sd) + ")");
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void onLeave(String sessionJson) {
        // Same pattern as onJoin, with the callback's onLeave and the notifyOnLeft reply.
        SourceDescription sd = null;
        if (chromecast.getChromecastConnectionCallback() != null) {
            if (!"undefined".equals(sessionJson)) {
                sd = GsonManager.fromJson(sessionJson, SourceDescription.class);
            }

            sd = chromecast.getChromecastConnectionCallback().onLeave(sd);
        }

        // send back response
        javaScript.execute(CHROMECAST_CLIENT_UPWARD_BRIDGE + ".notifyOnLeft(" + GsonManager.toJson(sd) + ")");
    }

    /**
     * Set by onPause and cleared by onResume. exit and the state listener read it to decide
     * whether to pause the page player.
     */
    private boolean isPlayerPaused = false;
    public void onPause() {
        isPlayerPaused = true;
        // Forwarded only while a session bridge exists, but the flag is recorded either way so
        // later disconnects respect it.
        if (chromecastSessionBridge != null) {
            chromecastSessionBridge.onPause();
        }
    }

    public void onResume() {
        isPlayerPaused = false;
        if (chromecastSessionBridge != null) {
            chromecastSessionBridge.onResume();
        }
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void onStart(String sessionJson) {
        // Same pattern as onJoin, with onStart and the notifyOnStarted reply.
        SourceDescription sd = null;
        if (chromecast.getChromecastConnectionCallback() != null) {
            if (!"undefined".equals(sessionJson)) {
                sd = GsonManager.fromJson(sessionJson, SourceDescription.class);
            }

            sd = chromecast.getChromecastConnectionCallback().onStart(sd);
        }

        // send back response
        javaScript.execute(CHROMECAST_CLIENT_UPWARD_BRIDGE + ".notifyOnStarted(" + GsonManager.toJson(sd) + ")");
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void onStop(String sessionJson) {
        // Same pattern as onJoin, with onStop and the notifyOnStopped reply.
        SourceDescription sd = null;
        if (chromecast.getChromecastConnectionCallback() != null) {
            if (!"undefined".equals(sessionJson)) {
                sd = GsonManager.fromJson(sessionJson, SourceDescription.class);
            }

            sd = chromecast.getChromecastConnectionCallback().onStop(sd);
        }

        // send back response
        javaScript.execute(CHROMECAST_CLIENT_UPWARD_BRIDGE + ".notifyOnStopped(" + GsonManager.toJson(sd) + ")");
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void startSession() {
        // JavaScript interface calls can arrive off the main thread, and attaching listeners and
        // showing dialogs need it.
        ThreadUtils.runOrPostToMainThread(new Runnable() {
            @Override
            public void run() {
                // if we're starting the connection using the api, reattach listeners
                if (castStrategy == CastStrategy.MANUAL) {
                    // attachListeners does nothing if already attached, so repeated starts under
                    // MANUAL register each listener once.
                    attachListeners();
                }

                // if already connected to a Cast device, handle it as a state change
                if (castContext.getCastState() == CastState.CONNECTED) {
                    // while this player is connecting, first exit the players that are connected in manual mode
                    if (chromecast.getState() == PlayerCastState.CONNECTING) {
                        // Connected MANUAL players drop their connected state before this player's
                        // CONNECTED transition is processed below.
                        GlobalChromecastImpl.getInstance().exitConnectedManualPlayers();
                    }

                    // the session will be started in the cast state listener below
                    castStateListener.onCastStateChanged(CastState.CONNECTED);
                    // No route dialog is shown when a device is already connected.
                    return;
                }

                // start cast session
                GlobalChromecastImpl.getInstance().startSession(new Runnable() {
                    // Runs only when the route dialog is cancelled, and reports the start as
                    // aborted to the page.
                    @Override
                    public void run() {
                        // the route dialog was cancelled
                        javaScript.execute(CHROMECAST_CLIENT_UPWARD_BRIDGE + ".notifySessionStartFailed('abort')");
                    }
                });
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void stopSession(final boolean killSession) {
        // Posted to the main thread for the same reasons as startSession.
        ThreadUtils.runOrPostToMainThread(new Runnable() {
            @Override
            public void run() {
                // if we're stopping the connection using the api, detach listeners first
                if (castStrategy == CastStrategy.MANUAL) {
                    // Removing listeners before ending the session means this instance's state
                    // listener never sees the change caused by ending it.
                    detachListeners();
                }

                // end the current session
                sessionManager.endCurrentSession(killSession);
            }
        });
    }

    // process route changes
    private class RouteCallback extends MediaRouter.Callback {
        /**
         * Ends the session when the selected route is unselected. Any reason not listed below is
         * ignored.
         */
        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
            super.onRouteUnselected(router, route, reason);
            // UNKNOWN, STOPPED and ROUTE_CHANGED end the session and stop casting on the receiver.
            switch (reason) {
                case MediaRouter.UNSELECT_REASON_UNKNOWN:
                case MediaRouter.UNSELECT_REASON_STOPPED:
                case MediaRouter.UNSELECT_REASON_ROUTE_CHANGED:
                    stopSession(true);
                    break;
                case MediaRouter.UNSELECT_REASON_DISCONNECTED:
                    // For DISCONNECTED the session is ended with false, so the receiver app is not
                    // told to stop.
                    stopSession(false);
                    break;
            }
        }
    }

    // process state changes
    private class CastStateChangeListener implements CastStateListener {
        /**
         * One method serves framework callbacks and the direct call from startSession, and it
         * decides between starting the page-side cast and recording a state transition.
         */
        @Override
        public void onCastStateChanged(int newState) {
            // Start session
            if (newState == CastState.CONNECTED && castStrategy == CastStrategy.AUTO
                    && chromecast.getState() != PlayerCastState.CONNECTING
                    && chromecast.getState() != PlayerCastState.CONNECTED) {
                // Returns without recording newState. A later CONNECTED report that arrives once
                // the player is CONNECTING, such as the one startSession sends, then reaches the
                // state update below.
                chromecast.start();
                return;
            }

            // ignore events which were not changes
            if (ChromecastClientBridge.this.state == newState) {
                // Repeated reports of the same state are dropped, so a second CONNECTED while
                // already CONNECTED builds no new session bridge.
                return;
            }

            // remember new state
            ChromecastClientBridge.this.state = newState;

            // process new state
            if (ChromecastClientBridge.this.state == CastState.CONNECTED) {
                // create bridge
                ThreadUtils.runOrPostToMainThread(new Runnable() {
                    // Posted to the main thread, so when called from elsewhere the session bridge
                    // exists only after this runnable runs.
                    @Override
                    public void run() {
                        // create new session bridge
                        chromecastSessionBridge = new ChromecastSessionBridge(sessionManager.getCurrentCastSession(), javaScript, castStrategy);

                        // send session started event
                        javaScript.execute(CHROMECAST_CLIENT_UPWARD_BRIDGE + ".notifySessionStartSucceeded()");
                        // Sent after the bridge is assigned, so the page's state refresh can read
                        // the new session.
                        javaScript.execute(CHROMECAST_CLIENT_UPWARD_BRIDGE + ".notifySessionStateChange()");
                    }
                });
            } else {
                // Every state other than CONNECTED, including CONNECTING, drops the session
                // bridge.
                chromecastSessionBridge = null; // kill bridge
                javaScript.execute(CHROMECAST_CLIENT_UPWARD_BRIDGE + ".notifySessionStateChange()");
                // Same pause rule as exit: the page player is paused while the host stays paused.
                if (isPlayerPaused) {
                    javaScript.execute("player.pause()");
                }
            }
        }
    }

    /**
     * Only start failures reach the page, and every other session callback is a no-op, because
     * state changes are handled by CastStateChangeListener.
     */
    private class SessionListener implements SessionManagerListener {
        @Override
        public void onSessionStarted(com.google.android.gms.cast.framework.Session session, String sessionId) {
        }

        @Override
        public void onSessionStartFailed(com.google.android.gms.cast.framework.Session session, int error) {
            // Turns the framework's numeric error code into its status-code string for the page.
            String errorMessage = CastStatusCodes.getStatusCodeString(error);

            // The message is placed inside a single-quoted JavaScript string literal.
            javaScript.execute(CHROMECAST_CLIENT_UPWARD_BRIDGE + ".notifySessionStartFailed('" + errorMessage + "')");
        }

        @Override
        public void onSessionResumed(com.google.android.gms.cast.framework.Session session, boolean wasSuspended) {
        }

        @Override
        public void onSessionResumeFailed(com.google.android.gms.cast.framework.Session session, int error) {
        }

        @Override
        public void onSessionSuspended(com.google.android.gms.cast.framework.Session session, int reason) {
        }

        @Override
        public void onSessionStarting(Session session) {
        }

        @Override
        public void onSessionEnding(Session session) {
        }

        @Override
        public void onSessionResuming(Session session, String s) {
        }

        @Override
        public void onSessionEnded(Session session, int i) {
        }
    }

    /**
     * Makes attach and detach idempotent across AUTO construction, MANUAL start and stop, and
     * destroy.
     */
    private boolean listenersAttached = false;

    private void detachListeners() {
        // only run this when currently attached
        if (!listenersAttached) {
            return;
        }
        // The flag is cleared before the thread assertion and the actual removal.
        listenersAttached = false;

        // must run on the main thread
        ThreadUtils.assertMainThread();

        // release listeners
        castContext.removeCastStateListener(castStateListener);
        // All three registrations are removed together, matching attachListeners.
        sessionManager.removeSessionManagerListener(sessionManagerListener);
        mediaRouter.removeCallback(mediaRouterCallback);
    }

    private void attachListeners() {
        // only run this when currently detached
        if (listenersAttached) {
            return;
        }
        // The flag is set before registration, so a repeated call returns early.
        listenersAttached = true;

        // must run on the main thread
        ThreadUtils.assertMainThread();

        // link listeners
        castContext.addCastStateListener(castStateListener);
        sessionManager.addSessionManagerListener(sessionManagerListener);

        // selector for the cast devices of the cast context
        MediaRouteSelector selector = castContext.getMergedSelector();

        // listen for route changes
        mediaRouter.addCallback(selector, mediaRouterCallback);
    }
}
