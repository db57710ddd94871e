/*
 * Represents the enter event of a text track cue. FACTORY handles events that arrive as payloads:
 * the caller passes the cue already resolved, and only the timestamp is read from the data, while
 * the script executor is ignored. create builds the same event from Java with the ENTER type and
 * the current time.
 */
package com.valsafen.android.internal.event.track.texttrack.texttrackcue;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.EnterEvent;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEventTypes;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.player.track.texttrack.cue.TextTrackCueImpl;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;

import java.util.Date;

import org.json.JSONObject;

public class EnterCueEvent extends AbstractTextTrackCueEvent<EnterEvent> implements EnterEvent {
    public static final EventFactory<EnterEvent, TextTrackCueImpl> FACTORY = new EventFactory<EnterEvent, TextTrackCueImpl>() {
        @Override
        public EnterEvent createEvent(JavaScriptExecutor scriptExecutor, DefaultEventType<EnterEvent, TextTrackCueImpl> type, JSONObject data, TextTrackCueImpl cue) {
            // Nothing from the payload but its date affects the event, because the cue object
            // comes from the caller.
            return new EnterCueEvent(type, EventUtils.extractEventDate(data), cue);
        }
    };

    private EnterCueEvent(EventType<EnterEvent> type, Date timestamp, TextTrackCue cue) {
        super(type, timestamp, cue);
    }

    /**
     * The timestamp is the time of this call rather than one carried in a payload.
     */
    public static EnterCueEvent create(TextTrackCue cue) {
        return new EnterCueEvent(TextTrackCueEventTypes.ENTER, new Date(), cue);
    }
}
