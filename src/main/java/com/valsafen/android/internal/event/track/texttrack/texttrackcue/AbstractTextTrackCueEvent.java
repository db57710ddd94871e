/*
 * Shared base for text track cue events: it adds the cue the event concerns, fixed at
 * construction, to EventImpl's type and timestamp.
 */
package com.valsafen.android.internal.event.track.texttrack.texttrackcue;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEvent;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.EventImpl;

import java.util.Date;

public abstract class AbstractTextTrackCueEvent<E extends TextTrackCueEvent<E>> extends EventImpl<E> implements TextTrackCueEvent<E> {

    private final TextTrackCue cue;

    /**
     * Package-private, so only classes in this package, such as the enter, exit and update events,
     * can call it.
     */
    AbstractTextTrackCueEvent(EventType<E> type, Date timestamp, TextTrackCue cue) {
        super(type, timestamp);
        this.cue = cue;
    }

    @Override
    public TextTrackCue getCue() {
        return cue;
    }
}
