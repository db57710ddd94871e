/*
 * A cue with an id, start and end times as doubles, and a JSON payload. It dispatches
 * TextTrackCueEvent, the base of the enter, exit and update events.
 */
package com.valsafen.android.api.player.track.texttrack.cue;

import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEvent;

import org.json.JSONObject;

public interface TextTrackCue extends EventDispatcher<TextTrackCueEvent> {
    String getId();

    double getStartTime();

    double getEndTime();

    /**
     * The cue's payload; its "content" entry holds the cue text or metadata.
     */
    JSONObject getContent();
}
