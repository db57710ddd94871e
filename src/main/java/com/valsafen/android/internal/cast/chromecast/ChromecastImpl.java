/*
 * Lets the app drive casting by running JavaScript statements against the page's
 * player.cast.chromecast object. It also keeps the page's latest cast error and cast state, which
 * two event processors registered on the shared player event dispatcher write into lastError and
 * lastPlayerCastState. The constructor builds a ChromecastClientBridge, which links the Cast
 * framework to the page and calls back into this object for the connection callback and player
 * state, and then attaches the processors. onDestroy removes the bridge's listeners and detaches
 * the processors. onPause and onResume go straight to the bridge.
 */
package com.valsafen.android.internal.cast.chromecast;

import android.content.Context;

import com.valsafen.android.api.cast.CastStrategy;
import com.valsafen.android.api.cast.chromecast.CastError;
import com.valsafen.android.api.cast.chromecast.Chromecast;
import com.valsafen.android.api.cast.chromecast.ChromecastConnectionCallback;
import com.valsafen.android.api.cast.chromecast.PlayerCastState;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.chromecast.CastErrorEvent;
import com.valsafen.android.api.event.chromecast.CastStateChangeEvent;
import com.valsafen.android.api.event.chromecast.ChromecastEvent;
import com.valsafen.android.api.event.chromecast.ChromecastEventTypes;
import com.valsafen.android.internal.cast.chromecast.bridge.ChromecastClientBridge;
import com.valsafen.android.internal.cast.chromecast.bridge.ChromecastSessionBridge;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.event.EventProcessor;
import com.valsafen.android.internal.event.InternalEventDispatcher;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

public class ChromecastImpl implements Chromecast, InternalEventDispatcher<ChromecastEvent> {
    public static final String CHROMECAST_TAG = "Chromecast";
    /**
     * Each command constant below is built from this path, and getJsRef returns the same string.
     */
    private static final String CHROMECAST_JS_OBJECT = "player.cast.chromecast";
    public static final String CHROMECAST_START = CHROMECAST_JS_OBJECT + ".start()";
    public static final String CHROMECAST_STOP = CHROMECAST_JS_OBJECT + ".stop()";
    public static final String CHROMECAST_JOIN = CHROMECAST_JS_OBJECT + ".join()";
    public static final String CHROMECAST_LEAVE = CHROMECAST_JS_OBJECT + ".leave()";
    /**
     * This is only the left side of an assignment, so the caller must append a JavaScript
     * expression for the source to make the statement complete.
     */
    public static final String CHROMECAST_SET_SOURCE = CHROMECAST_JS_OBJECT + ".source = ";

    private final JavaScriptExecutor javaScript;
    private final AbstractJavaScriptEventDispatcher playerEventDispatcher;
    private final ChromecastClientBridge clientBridge;

    private ChromecastConnectionCallback chromecastConnectionCallback;
    /**
     * Null until the first ERROR event is processed, and overwritten by each later one.
     */
    private CastError lastError;
    /**
     * Stays UNAVAILABLE until the first STATECHANGE event is processed. getState and isCasting
     * read only this field.
     */
    private PlayerCastState lastPlayerCastState = PlayerCastState.UNAVAILABLE;

    /**
     * Makes attachProcessors and detachProcessors idempotent, so a second onDestroy does not
     * remove the processors twice.
     */
    private boolean areProcessorsAttached = false;

    public ChromecastImpl(JavaScriptExecutor javaScript, AbstractJavaScriptEventDispatcher playerEventDispatcher, Context context, CastStrategy castStrategy) {
        this.javaScript = javaScript;
        this.playerEventDispatcher = playerEventDispatcher;
        // The bridge constructor asserts the main thread, so ChromecastImpl must also be built on
        // the main thread.
        clientBridge = new ChromecastClientBridge(this, context, javaScript, castStrategy);
        // errorProcessor and stateChangeProcessor are declared lower down, but Java runs field
        // initializers before the constructor body, so both are non-null here.
        attachProcessors();
    }

    private void detachProcessors() {
        if (areProcessorsAttached) {
            playerEventDispatcher.removeEventProcessor(this, ChromecastEventTypes.ERROR, errorProcessor);
            playerEventDispatcher.removeEventProcessor(this, ChromecastEventTypes.STATECHANGE, stateChangeProcessor);
            areProcessorsAttached = false;
        }
    }

    @Override
    public <T extends ChromecastEvent> void addEventListener(EventType<T> type, EventListener<? super T> listener) {
        // Listeners are registered on the shared dispatcher with this object as the target, so
        // events are kept apart from those of other dispatchers.
        playerEventDispatcher.addEventListener(this, type, listener);
    }

    public void exit() {
        // Resets only the bridge's local state to not connected and tells the page. The framework
        // session itself is not ended.
        clientBridge.exit();
    }

    public ChromecastConnectionCallback getChromecastConnectionCallback() {
        return chromecastConnectionCallback;
    }

    @Override
    public CastError getError() {
        return lastError;
    }

    @Override
    public AbstractJavaScriptEventDispatcher getPlayerEventDispatcher() {
        return playerEventDispatcher;
    }

    @Override
    public String getReceiverName() {
        ChromecastSessionBridge currentSession = clientBridge.getCurrentSession();
        // Null whenever the bridge holds no session bridge, which is any time it is not in the
        // CONNECTED state.
        return currentSession != null ? currentSession.getReceiverName() : null;
    }

    @Override
    public PlayerCastState getState() {
        return lastPlayerCastState;
    }

    @Override
    public boolean isCasting() {
        // Only CONNECTED counts, so a player that is still CONNECTING reports false.
        return lastPlayerCastState == PlayerCastState.CONNECTED;
    }

    @Override
    public void join() {
        // Only runs the statement. getState shows any resulting change only after a STATECHANGE
        // event has been processed.
        javaScript.execute(CHROMECAST_JOIN);
    }

    @Override
    public void leave() {
        javaScript.execute(CHROMECAST_LEAVE);
    }

    public void onDestroy() {
        clientBridge.destroy();
        // destroy may post listener removal to the main thread. Detaching the processors stops any
        // further updates to lastError and lastPlayerCastState.
        detachProcessors();
    }

    public void onPause() {
        clientBridge.onPause();
    }

    public void onResume() {
        clientBridge.onResume();
    }

    @Override
    public <T extends ChromecastEvent> void removeEventListener(EventType<T> type, EventListener<? super T> listener) {
        playerEventDispatcher.removeEventListener(this, type, listener);
    }

    @Override
    public void setConnectionCallback(ChromecastConnectionCallback chromecastConnectionCallback) {
        this.chromecastConnectionCallback = chromecastConnectionCallback;
    }

    @Override
    public void start() {
        javaScript.execute(CHROMECAST_START);
    }

    @Override
    public void stop() {
        javaScript.execute(CHROMECAST_STOP);
    }

    /** Listen for Chromecast errors. */
    private final EventProcessor<CastErrorEvent> errorProcessor = new EventProcessor<CastErrorEvent>() {
        @Override
        public void handle(CastErrorEvent event, SafeJsonObject eventJson) {
            // Keeps only the most recent error and never clears it.
            lastError = event.getError();
        }
    };

    /** Listen for Chromecast state changes. */
    private final EventProcessor<CastStateChangeEvent> stateChangeProcessor = new EventProcessor<CastStateChangeEvent>() {
        @Override
        public void handle(CastStateChangeEvent event, SafeJsonObject eventJson) {
            // The only place the cached state changes, so every state-based query depends on these
            // events.
            lastPlayerCastState = event.getState();
        }
    };

    private void attachProcessors() {
        // Skips the call when already attached, so each processor is registered at most once.
        if (!areProcessorsAttached) {
            playerEventDispatcher.addEventProcessor(this, ChromecastEventTypes.ERROR, errorProcessor);
            playerEventDispatcher.addEventProcessor(this, ChromecastEventTypes.STATECHANGE, stateChangeProcessor);
            areProcessorsAttached = true;
        }
    }

    @Override
    public String getJsRef() {
        // The same object path that the command constants are built on.
        return CHROMECAST_JS_OBJECT;
    }
}
