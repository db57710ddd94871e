package com.valsafen.android.api.event.velnodex;

/**
 * The VelnoDex session changed; read it with Velnodex.getActiveSession().
 */
public interface SessionChangedEvent extends VelnodexEvent<SessionChangedEvent> {
}
