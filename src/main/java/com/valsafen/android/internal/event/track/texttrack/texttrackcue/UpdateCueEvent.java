/*
 * Represents an update event for a text track cue. As with enter and exit, FACTORY takes the cue
 * supplied by the caller and reads only the event date from the payload. create builds the event
 * from Java with the UPDATE type and the current time. A constant also names the script-side
 * processor function for this event.
 */
package com.valsafen.android.internal.event.track.texttrack.texttrackcue;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEventTypes;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.UpdateEvent;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.player.track.texttrack.cue.TextTrackCueImpl;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;

import java.util.Date;

import org.json.JSONObject;

public class UpdateCueEvent extends AbstractTextTrackCueEvent<UpdateEvent> implements UpdateEvent {

    public static final EventFactory<UpdateEvent, TextTrackCueImpl> FACTORY = new EventFactory<UpdateEvent, TextTrackCueImpl>() {
        @Override
        public UpdateEvent createEvent(JavaScriptExecutor scriptExecutor, DefaultEventType<UpdateEvent, TextTrackCueImpl> type, JSONObject data, TextTrackCueImpl cue) {
            // The script executor argument is not used, and no cue fields are read from the
            // payload here.
            return new UpdateCueEvent(type, EventUtils.extractEventDate(data), cue);
        }
    };

    /**
     * Dotted name of a script-side processor function for cue updates, kept as a plain string
     * constant.
     */
    public static final String JS_PROCESSOR_FUNC = "valsafenEventProcessors.texttrackcue_UpdateEvent_processor";

    private UpdateCueEvent(EventType<UpdateEvent> type, Date timestamp, TextTrackCue cue) {
        super(type, timestamp, cue);
    }

    /**
     * The timestamp is the time of this call, not one taken from a payload.
     */
    public static UpdateCueEvent create(TextTrackCue cue) {
        return new UpdateCueEvent(TextTrackCueEventTypes.UPDATE, new Date(), cue);
    }
}
