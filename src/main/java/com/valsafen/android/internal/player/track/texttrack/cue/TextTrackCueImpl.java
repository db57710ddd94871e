/*
 * Reads a cue's id, start and end from its JSON once, keeps the JSON itself as the content, and
 * hands listener registration to the player's event dispatcher keyed by this cue. Identity rests
 * only on the id, so a dummy built by TextTrackCueFactory can stand for the mirrored cue in maps
 * and sets.
 */
package com.valsafen.android.internal.player.track.texttrack.cue;

import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEvent;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.event.InternalEventDispatcher;

import org.json.JSONObject;

/**
 * Mirror of a JS cue. Cues are equal when their ids are, so a cue rebuilt from event data
 * finds the mirrored one.
 */
public class TextTrackCueImpl implements TextTrackCue, InternalEventDispatcher<TextTrackCueEvent> {
    private final String id;
    private final double startTime;
    private final double endTime;
    private final JSONObject content;
    private final String jsRef;
    private final AbstractJavaScriptEventDispatcher playerEventDispatcher;

    public TextTrackCueImpl(JSONObject cue, String jsRef, AbstractJavaScriptEventDispatcher playerEventDispatcher) {
        // A null cue is read as an empty object, so every field falls back to its default.
        JSONObject json = cue == null ? new JSONObject() : cue;
        this.id = json.optString("id");
        // A missing startTime or endTime reads as 0.
        this.startTime = json.optDouble("startTime", 0);
        this.endTime = json.optDouble("endTime", 0);
        // The content is the given object itself, not a copy, so later changes to it show through
        // getContent.
        this.content = json;
        this.jsRef = jsRef;
        this.playerEventDispatcher = playerEventDispatcher;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public double getStartTime() {
        return startTime;
    }

    @Override
    public double getEndTime() {
        return endTime;
    }

    @Override
    public JSONObject getContent() {
        return content;
    }

    @Override
    public String getJsRef() {
        return jsRef;
    }

    @Override
    public AbstractJavaScriptEventDispatcher getPlayerEventDispatcher() {
        return playerEventDispatcher;
    }

    @Override
    public <T extends TextTrackCueEvent> void addEventListener(EventType<T> type, EventListener<? super T> listener) {
        // The dispatcher stores listeners per cue, keyed by this instance.
        playerEventDispatcher.addEventListener(this, type, listener);
    }

    @Override
    public <T extends TextTrackCueEvent> void removeEventListener(EventType<T> type, EventListener<? super T> listener) {
        playerEventDispatcher.removeEventListener(this, type, listener);
    }

    @Override
    public boolean equals(Object o) {
        // Times and content are ignored. For example, a cue with id "3" and start 1 equals any
        // TextTrackCue whose id is "3", whatever its times.
        return o instanceof TextTrackCue && id.equals(((TextTrackCue) o).getId());
    }

    @Override
    public int hashCode() {
        // The hash depends only on the id, matching equals, so hash-based lookups with a dummy cue
        // find the mirrored one.
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "TextTrackCue{id=" + id + ", startTime=" + startTime + ", endTime=" + endTime + "}";
    }
}
