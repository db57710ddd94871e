/*
 * Holds its own copy of the cues in an ArrayList and offers SimpleList access by index. Lookups
 * and removal rely on the cues' equals. This lets getMatchingCues swap equal probe cues for this
 * list's own instances, and lets addCue skip a cue equal to one already held.
 */
package cues;

import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.api.util.SimpleList;
import com.valsafen.android.internal.player.track.texttrack.cue.TextTrackCueImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The cue list of a text track (all cues or the active ones).
 */
public class TextTrackCues implements SimpleList<TextTrackCue> {
    private final List<TextTrackCue> cues = new ArrayList<>();

    public TextTrackCues(List<? extends TextTrackCue> cues) {
        // The cues are copied, so later changes to the caller's list don't reach this one.
        this.cues.addAll(cues);
    }

    @Override
    public int length() {
        return cues.size();
    }

    @Override
    public TextTrackCue getItem(int index) {
        return cues.get(index);
    }

    public void reset() {
        cues.clear();
    }

    public void updateTo(List<TextTrackCue> newCues) {
        cues.clear();
        cues.addAll(newCues);
    }

    /**
     * This list's cues that equal one of the given cues, in the given order.
     */
    public List<TextTrackCue> getMatchingCues(List<TextTrackCue> wanted) {
        List<TextTrackCue> result = new ArrayList<>();
        for (TextTrackCue cue : wanted) {
            // A wanted cue with no equal here is skipped, so the result can be shorter than
            // wanted.
            int index = cues.indexOf(cue);
            if (index >= 0) {
                result.add(cues.get(index));
            }
        }
        return result;
    }

    public void addCue(TextTrackCueImpl cue) {
        if (!cues.contains(cue)) {
            cues.add(cue);
        }
    }

    public void removeCue(TextTrackCue cue) {
        cues.remove(cue);
    }

    @Override
    public String toString() {
        return "TextTrackCues" + cues;
    }
}
