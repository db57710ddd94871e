/*
 * Keeps the Java side of the player's text track list in step with JavaScript. The constructor
 * registers the object as a JavaScript interface, creates the track factory and runs a script that
 * attaches the add-track processor. An add-track call from JavaScript builds a TextTrackImpl
 * through the factory, then passes the same JSON to the player event dispatcher, addressed at
 * getJsRef. A track change event updates that track's mode and ready state. The event-type getters
 * give the base class the types and registries that are specific to text tracks.
 */
package com.valsafen.android.internal.player.track.texttrack.list;

import android.webkit.JavascriptInterface;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.TrackEvent;
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes;
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes;
import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.api.player.track.texttrack.TextTrackList;
import com.valsafen.android.api.player.track.texttrack.TextTrackMode;
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.event.EventTypeRegistry;
import com.valsafen.android.internal.event.InternalEventDispatcher;
import com.valsafen.android.internal.player.track.AbstractTrackList;
import com.valsafen.android.internal.player.track.texttrack.TextTrackFactory;
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.LiteEventUtils;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Java side of the player's text track list; JavaScript reaches it through the
 * "valsafenJavaTextTracks" interface and Java addresses it through getJsRef.
 */
public class TextTrackListImpl extends AbstractTrackList<TextTrackImpl> implements TextTrackList, InternalEventDispatcher<TrackListEvent> {

    private static final String JS_ATTACH_ADD_TEXT_TRACK_PROCESSOR_FUNC = "valsafenEventProcessors.attachAddTextTrackProcessor();";

    private static final String JAVA_TEXTTRACKS_JS_INTERFACE = "valsafenJavaTextTracks";
    private static final String PLAYER_TEXT_TRACKS = "player.textTracks";

    /**
     * Shared factory obtained through getInstance with the executor, the dispatcher and this list;
     * handleAddTextTrackEvent depends on it to turn JSON into tracks.
     */
    private final TextTrackFactory trackFactory;

    public TextTrackListImpl(AbstractJavaScriptEventDispatcher playerEventDispatcher,
                             JavaScriptExecutor javaScriptExecutor) {
        super(playerEventDispatcher);

        javaScriptExecutor.addJavaScriptInterface(this, JAVA_TEXTTRACKS_JS_INTERFACE);

        // The factory is assigned before the processor script is executed, so the field is already
        // set by the time that script runs.
        trackFactory = TextTrackFactory.getInstance(javaScriptExecutor, playerEventDispatcher, this);

        // Attach TextTrackList Event processors
        javaScriptExecutor.execute(JS_ATTACH_ADD_TEXT_TRACK_PROCESSOR_FUNC);
    }

    @Override
    protected EventType<? extends TrackListEvent<?, TextTrack>> getTrackAddedEventType() {
        return TextTrackListEventTypes.ADDTRACK;
    }

    @Override
    protected EventTypeRegistry<TrackEvent, TextTrackImpl> getTrackEventRegistry() {
        return TextTrackEventTypes.getRegistry();
    }

    @Override
    protected EventTypeRegistry<TrackListEvent, AbstractTrackList<TextTrackImpl>> getTrackListEventRegistry() {
        return TextTrackListEventTypes.getRegistry();
    }

    @Override
    protected EventType<? extends TrackListEvent<?, TextTrack>> getTrackRemovedEventType() {
        return TextTrackListEventTypes.REMOVETRACK;
    }

    @Override
    protected EventType<? extends TrackListEvent<?, TextTrack>> getTrackChangedEventType() {
        return TextTrackListEventTypes.TRACKLISTCHANGE;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public TextTrackImpl handleAddTextTrackEvent(String addTextTrackJSON) {
        TextTrackImpl updatedTextTrack = trackFactory.createTextTrack(addTextTrackJSON);
        getPlayerEventDispatcher().handleEvent(getJsRef(), TextTrackListEventTypes.ADDTRACK.getName(), addTextTrackJSON);
        return updatedTextTrack;
    }

    @Override
    public Iterator<TextTrack> iterator() {
        // Iterates over a copy of trackList, so adding or removing tracks while a caller loops
        // does not disturb the loop, and remove on this iterator leaves the list itself untouched.
        return new ArrayList<TextTrack>(trackList).iterator();
    }

    @Override
    public String toString() {
        return "TextTrackListImpl{"
                + "trackList=" + trackList
                + "}"
                + super.toString();
    }

    @Override
    public void handleTrackChange(TextTrackImpl textTrack, SafeJsonObject event) {
        if (textTrack != null && event != null) {
            SafeJsonObject track = LiteEventUtils.extractJSONObjectFromLiteData(event, "track");
            textTrack.setModeInternal(TextTrackMode.from(track.getString("mode")));
            textTrack.setReadyState(TextTrackReadyState.from(track.getInt("readyState")));
        }
    }

    @Override
    public String getJsRef() {
        // Constant JavaScript path, used as the target name when handleAddTextTrackEvent
        // dispatches events.
        return PLAYER_TEXT_TRACKS;
    }

}
