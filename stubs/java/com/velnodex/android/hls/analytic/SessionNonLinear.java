// Stand-in for the VelnoDex SSAI SDK (com.velnodex, not served): a session of a VOD stream.
package com.velnodex.android.hls.analytic;

import com.velnodex.util.event.EventListener;

public class SessionNonLinear extends Session {
    private SessionNonLinear(SessionProperties properties) {
        super(properties);
    }

    public static void create(EventListener<Session> listener, SessionProperties properties) {
        deliver(listener, new SessionNonLinear(properties));
    }
}
