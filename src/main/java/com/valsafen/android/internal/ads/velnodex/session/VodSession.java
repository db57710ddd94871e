/*
 * Session controller for VOD VelnoDex streams. Apart from creating a SessionNonLinear through the
 * base handler and properties, it relies entirely on the base class, and unlike LiveSession it
 * attaches no timed-metadata source.
 */
package com.valsafen.android.internal.ads.velnodex.session;

import androidx.annotation.NonNull;

import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.internal.ads.velnodex.AdUiBridge;
import com.valsafen.android.internal.player.PlayerImpl;
import com.velnodex.android.hls.analytic.Session;
import com.velnodex.android.hls.analytic.SessionNonLinear;

public class VodSession extends AbstractSessionController<SessionNonLinear> {
    protected VodSession(@NonNull PlayerImpl player, @NonNull TypedSource source,
            @NonNull AdUiBridge uiBridge) {
        super(player, source, uiBridge);
    }

    @Override
    public void createSession(@NonNull RequestCallback<SessionNonLinear> callback, @NonNull RequestCallback<Session.State> errorCallback) {
        // Success and failure reach the two callbacks only through the base handler.
        SessionNonLinear.create(this.createSessionHandler(callback, errorCallback), this.createSessionProperties());
    }

}
