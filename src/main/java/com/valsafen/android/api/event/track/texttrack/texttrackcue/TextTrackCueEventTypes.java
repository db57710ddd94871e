/*
 * Holds the three cue event types as shared constants, each pairing its event name with the
 * FACTORY that builds its event object.
 */
package com.valsafen.android.api.event.track.texttrack.texttrackcue;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.track.texttrack.texttrackcue.EnterCueEvent;
import com.valsafen.android.internal.event.track.texttrack.texttrackcue.ExitCueEvent;
import com.valsafen.android.internal.event.track.texttrack.texttrackcue.UpdateCueEvent;

public class TextTrackCueEventTypes {
    public static final EventType<EnterEvent> ENTER = new DefaultEventType<>("enter", EnterCueEvent.FACTORY);
    public static final EventType<ExitEvent> EXIT = new DefaultEventType<>("exit", ExitCueEvent.FACTORY);
    /**
     * UPDATE is the only one of the three that also passes UpdateCueEvent.JS_PROCESSOR_FUNC, so it
     * uses the three-argument DefaultEventType constructor while ENTER and EXIT use the
     * two-argument one.
     */
    public static final EventType<UpdateEvent> UPDATE = new DefaultEventType<>("update", UpdateCueEvent.FACTORY, UpdateCueEvent.JS_PROCESSOR_FUNC);
}
