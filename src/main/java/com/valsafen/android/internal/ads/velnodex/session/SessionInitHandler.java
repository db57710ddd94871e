/*
 * Receives the session-initialisation event, treats its payload as the expected session type and
 * turns its state into one callback: done with the session for INITIALISED, or error with the
 * state for every other state, logging each case.
 */
package com.valsafen.android.internal.ads.velnodex.session;

import android.util.Log;

import com.valsafen.android.api.player.RequestCallback;
import com.velnodex.android.hls.analytic.Session;
import com.velnodex.util.event.Event;
import com.velnodex.util.event.EventListener;

/**
 * Turns the outcome of a Velnodex session initialisation into exactly one call: the done callback
 * on success, the error callback otherwise.
 */
public class SessionInitHandler<T extends Session> implements EventListener<Session> {
    private static final String TAG = "e";

    private final RequestCallback<T> doneCallback;
    private final RequestCallback<Session.State> errorCallback;

    public SessionInitHandler(RequestCallback<T> doneCallback,
                              RequestCallback<Session.State> errorCallback) {
        this.doneCallback = doneCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void handle(Event<Session> event) {
        // Unchecked cast: the payload is assumed to be the session type this handler was created
        // for.
        T session = (T) event.getPayload();

        switch (session.getState()) {
            // In the case the session was initialised we trigger the done callback
            case INITIALISED: {
                Log.i(TAG, "initialiseVelnodex - Velnodex analytics session initialised");
                doneCallback.handleResult(session);
                break;
            }
            case NOT_INITIALISED: {
                Log.w(TAG, "initialiseVelnodex - Failed to initialise analytics session");
                errorCallback.handleResult(Session.State.NOT_INITIALISED);
                break;
            }
            case NO_ANALYTICS: {
                Log.w(TAG, "initialiseVelnodex - Video URL does not refer to a Velnodex stream, no analytics session created");
                errorCallback.handleResult(Session.State.NO_ANALYTICS);
                break;
            }
            // Any state besides the three handled above still reaches errorCallback, carrying that
            // state itself.
            default: {
                Log.w(TAG, "Unknown session state: " + session.getState());
                errorCallback.handleResult(session.getState());
            }
        }
    }
}
