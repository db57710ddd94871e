/*
 * Builds TextTrackCues from JSON, turning every cue object into a TextTrackCueImpl that carries
 * the JavaScript reference used to reach it in the page. createActiveTextTrackCues turns the
 * active cue objects into cues from TextTrackCueFactory.createTextTrackCueDummy. It then keeps the
 * equal instances from the full list, so active cues share their references with it.
 */
package cues;

import com.valsafen.android.api.player.track.texttrack.TextTrackType;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.player.track.texttrack.cue.TextTrackCueImpl;
import com.valsafen.android.internal.player.track.texttrack.cue.TextTrackCueFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TextTrackCuesFactory {
    /**
     * cueObjectRefIdMappings pairs each cue id with the id of its JS mirror ({id, jsObjectRefId}).
     */
    public static TextTrackCues createTextTrackCues(JSONArray cueObjectRefIdMappings, JSONArray cues,
                                                    AbstractJavaScriptEventDispatcher dispatcher,
                                                    String trackJsRef, TextTrackType type) {
        List<TextTrackCueImpl> list = new ArrayList<>();
        // A null array gives an empty list. Entries that aren't objects are skipped, but i still
        // counts them, so the default reference keeps the cue's JSON position.
        for (int i = 0; cues != null && i < cues.length(); i++) {
            JSONObject cue = cues.optJSONObject(i);
            if (cue == null) {
                continue;
            }
            String jsRef = trackJsRef + ".cues[" + i + "]";
            for (int j = 0; cueObjectRefIdMappings != null && j < cueObjectRefIdMappings.length(); j++) {
                JSONObject mapping = cueObjectRefIdMappings.optJSONObject(j);
                // The loop doesn't stop at a match, so when several mappings share an id the last
                // one wins. Cues without any mapping keep the indexed reference.
                if (mapping != null && cue.optString("id").equals(mapping.optString("id"))) {
                    jsRef = "valsafenEventProcessors.cueMirroringMap.get(" + mapping.optInt("jsObjectRefId") + ")";
                }
            }
            list.add(new TextTrackCueImpl(cue, jsRef, dispatcher));
        }
        return new TextTrackCues(list);
    }

    public static TextTrackCues createActiveTextTrackCues(JSONArray activeCues, TextTrackCues all) {
        List<TextTrackCue> wanted = new ArrayList<>();
        for (int i = 0; activeCues != null && i < activeCues.length(); i++) {
            wanted.add(TextTrackCueFactory.createTextTrackCueDummy(activeCues.optJSONObject(i)));
        }
        return new TextTrackCues(all.getMatchingCues(wanted));
    }
}
