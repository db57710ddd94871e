/*
 * Builds bare cues from JSON, accepting either a plain JSONObject or a SafeJsonObject.
 */
package com.valsafen.android.internal.player.track.texttrack.cue;

import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import org.json.JSONObject;

public class TextTrackCueFactory {
    /**
     * A cue without a JS mirror, only good to find the mirrored cue with the same id.
     */
    public static TextTrackCue createTextTrackCueDummy(JSONObject cue) {
        return new TextTrackCueImpl(cue, null, null);
    }

    /**
     * A null SafeJsonObject becomes a null JSONObject, which TextTrackCueImpl reads as an empty
     * object.
     */
    public static TextTrackCue createTextTrackCueDummy(SafeJsonObject cue) {
        return createTextTrackCueDummy(cue == null ? null : cue.getInternalJSONObject());
    }
}
