/*
 * One-method callback through which session setup reports its outcome as a Session.State, on
 * success or failure.
 */
package com.valsafen.android.internal.ads.velnodex.session;

import com.velnodex.android.hls.analytic.Session;

/**
 * Told when a VelnoDex session has been set up, or failed to be, with its state.
 */
public interface VelnoDexSessionCallback {
    void onSessionInitDone(Session.State state);
}
