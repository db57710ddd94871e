/*
 * Represents the exit event of a text track cue, mirroring the enter event. FACTORY takes the cue
 * supplied by the caller and reads only the event date from the payload, leaving the script
 * executor unused. create builds the event from Java with the EXIT type and the current time.
 */
package com.valsafen.android.internal.event.track.texttrack.texttrackcue;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.ExitEvent;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEventTypes;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.player.track.texttrack.cue.TextTrackCueImpl;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;

import java.util.Date;

import org.json.JSONObject;

public class ExitCueEvent extends AbstractTextTrackCueEvent<ExitEvent> implements ExitEvent {

    public static final EventFactory<ExitEvent, TextTrackCueImpl> FACTORY = new EventFactory<ExitEvent, TextTrackCueImpl>() {
        @Override
        public ExitEvent createEvent(JavaScriptExecutor scriptExecutor, DefaultEventType<ExitEvent, TextTrackCueImpl> type, JSONObject data, TextTrackCueImpl cue) {
            // The cue is passed in already resolved, so the JSON is consulted only for the
            // timestamp.
            return new ExitCueEvent(type, EventUtils.extractEventDate(data), cue);
        }
    };

    private ExitCueEvent(EventType<ExitEvent> type, Date timestamp, TextTrackCue cue) {
        super(type, timestamp, cue);
    }

    /**
     * For Java-side dispatch: the caller supplies the cue and the event gets the current time.
     */
    public static ExitCueEvent create(TextTrackCue cue) {
        return new ExitCueEvent(TextTrackCueEventTypes.EXIT, new Date(), cue);
    }
}
