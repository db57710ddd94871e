/*
 * Builds the public text-track event objects from the data a JavaScript event carries, with one
 * EventFactory per event type. Each factory reads the event date through EventUtils. An added cue
 * is built new from the event's cue JSON, along with a JavaScript expression that reaches it by
 * jsObjectRefId. Remove and enter events instead look the cue up in the track's current cue list
 * through findCue. Change and cue-change events carry only their type and date.
 */
package com.valsafen.android.internal.event.track.texttrack;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.AddCueEvent;
import com.valsafen.android.api.event.track.texttrack.ChangeEvent;
import com.valsafen.android.api.event.track.texttrack.CueChangeEvent;
import com.valsafen.android.api.event.track.texttrack.EnterCueEvent;
import com.valsafen.android.api.event.track.texttrack.RemoveCueEvent;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.track.BaseTrackEvent;
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl;
import com.valsafen.android.internal.player.track.texttrack.cue.TextTrackCueImpl;
import com.valsafen.android.internal.player.track.texttrack.cue.TextTrackCueFactory;
import com.valsafen.android.internal.util.EventUtils;

import org.json.JSONObject;

import java.util.Date;

/**
 * Events of one text track. A new cue is mirrored from the event data; the other cue events
 * resolve their cue among the track's cues by id.
 */
public final class TextTrackEvents {
    /**
     * The JavaScript expression embeds the integer jsObjectRefId, so a ref id of 7 gives a map
     * lookup with key 7. optInt yields 0 when the field is absent, so a missing id still produces
     * an expression, keyed 0. The new cue is given the track's player event dispatcher.
     */
    public static final EventFactory<AddCueEvent, TextTrackImpl> ADD_CUE = (js, type, data, track) ->
            new AddCue(type, EventUtils.extractEventDate(data), new TextTrackCueImpl(data.optJSONObject("cue"),
                    "valsafenEventProcessors.cueMirroringMap.get(" + data.optInt("jsObjectRefId") + ")",
                    track.getPlayerEventDispatcher()));
    public static final EventFactory<RemoveCueEvent, TextTrackImpl> REMOVE_CUE = (js, type, data, track) ->
            new RemoveCue(type, EventUtils.extractEventDate(data), findCue(track, data));
    public static final EventFactory<EnterCueEvent, TextTrackImpl> ENTER_CUE = (js, type, data, track) ->
            new EnterCue(type, EventUtils.extractEventDate(data), findCue(track, data));
    public static final EventFactory<ChangeEvent, TextTrackImpl> CHANGE = (js, type, data, track) ->
            new Change(type, EventUtils.extractEventDate(data));
    public static final EventFactory<CueChangeEvent, TextTrackImpl> CUE_CHANGE = (js, type, data, track) ->
            new CueChange(type, EventUtils.extractEventDate(data));

    private TextTrackEvents() {
    }

    /**
     * Builds a lookup cue from the event's cue JSON and returns the first of the track's cues that
     * equals it, so listeners get the instance the track itself holds. Equality is whatever the
     * cue's equals defines, which the class doc describes as matching by id. When nothing matches,
     * for example a cue that was already removed or never added, the lookup cue itself is returned
     * rather than null, so remove and enter events always carry a cue.
     */
    private static TextTrackCue findCue(TextTrackImpl track, JSONObject data) {
        TextTrackCue dummy = TextTrackCueFactory.createTextTrackCueDummy(data.optJSONObject("cue"));
        for (int i = 0; i < track.getCues().length(); i++) {
            if (track.getCues().getItem(i).equals(dummy)) {
                return track.getCues().getItem(i);
            }
        }
        return dummy;
    }

    /**
     * AddCue, RemoveCue and EnterCue differ only in their event type; each returns the cue it was
     * constructed with.
     */
    private static class AddCue extends BaseTrackEvent<AddCueEvent> implements AddCueEvent {
        private final TextTrackCue cue;

        AddCue(EventType<AddCueEvent> type, Date date, TextTrackCue cue) {
            super(type, date);
            this.cue = cue;
        }

        @Override
        public TextTrackCue getCue() {
            return cue;
        }
    }

    private static class RemoveCue extends BaseTrackEvent<RemoveCueEvent> implements RemoveCueEvent {
        private final TextTrackCue cue;

        RemoveCue(EventType<RemoveCueEvent> type, Date date, TextTrackCue cue) {
            super(type, date);
            this.cue = cue;
        }

        @Override
        public TextTrackCue getCue() {
            return cue;
        }
    }

    private static class EnterCue extends BaseTrackEvent<EnterCueEvent> implements EnterCueEvent {
        private final TextTrackCue cue;

        EnterCue(EventType<EnterCueEvent> type, Date date, TextTrackCue cue) {
            super(type, date);
            this.cue = cue;
        }

        @Override
        public TextTrackCue getCue() {
            return cue;
        }
    }

    private static class Change extends BaseTrackEvent<ChangeEvent> implements ChangeEvent {
        Change(EventType<ChangeEvent> type, Date date) {
            super(type, date);
        }
    }

    private static class CueChange extends BaseTrackEvent<CueChangeEvent> implements CueChangeEvent {
        CueChange(EventType<CueChangeEvent> type, Date date) {
            super(type, date);
        }
    }
}
