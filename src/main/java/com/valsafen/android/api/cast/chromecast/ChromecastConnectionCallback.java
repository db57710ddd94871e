/*
 * A single callback object is set through Chromecast.setConnectionCallback. Each hook receives the
 * current SourceDescription and hands back the one to use.
 */
package com.valsafen.android.api.cast.chromecast;

import com.valsafen.android.api.source.SourceDescription;

/**
 * Lets the app change the source when casting starts, stops, is joined or left; each returns the source to use.
 */
public interface ChromecastConnectionCallback {
    SourceDescription onStart(SourceDescription source);

    SourceDescription onStop(SourceDescription source);

    SourceDescription onJoin(SourceDescription source);

    SourceDescription onLeave(SourceDescription source);
}
