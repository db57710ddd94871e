/*
 * Base of the cue events: it binds the self type E for Event and adds getCue, which returns the
 * cue that the event is about.
 */
package com.valsafen.android.api.event.track.texttrack.texttrackcue;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;

public interface TextTrackCueEvent<E> extends Event<E> {
    TextTrackCue getCue();
}
