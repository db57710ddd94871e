/*
 * Java mirror of one JavaScript text track. It holds the mode, ready state, cue list and active
 * cues, and keeps them current from events the dispatcher routes to it. registerEventProcessors
 * wires four handlers: change refreshes mode, ready state and active cues; cuechange refreshes
 * active cues; addcue appends to the cue list; removecue drops a cue here and from the JavaScript
 * cue mirroring map. Active cues are never built from event JSON directly. The partial cues in an
 * event only serve as keys to pick full cue objects out of cues. setMode only runs script; the
 * Java-side mode changes in the change handler.
 */
package com.valsafen.android.internal.player.track.texttrack;

import android.webkit.JavascriptInterface;

import com.valsafen.android.api.event.track.texttrack.AddCueEvent;
import com.valsafen.android.api.event.track.texttrack.ChangeEvent;
import com.valsafen.android.api.event.track.texttrack.CueChangeEvent;
import com.valsafen.android.api.event.track.texttrack.RemoveCueEvent;
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.api.player.track.texttrack.TextTrackMode;
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState;
import com.valsafen.android.api.player.track.texttrack.TextTrackType;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.event.EventProcessor;
import com.valsafen.android.internal.player.track.AbstractTrack;
import com.valsafen.android.internal.player.track.texttrack.cue.TextTrackCueImpl;
import com.valsafen.android.internal.player.track.texttrack.cue.TextTrackCueFactory;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.LiteEventUtils;
import com.valsafen.android.internal.util.json.exception.SafeJsonArray;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;
import cues.TextTrackCues;

import java.util.ArrayList;
import java.util.List;

public class TextTrackImpl extends AbstractTrack<TextTrackImpl> implements TextTrack {

    private final String inBandMetadataTrackDispatchType;
    /**
     * mode and readyState are the only mutable fields. The change handler updates them through
     * setModeInternal and setReadyState.
     */
    private TextTrackMode mode;
    private TextTrackReadyState readyState;
    private final TextTrackType type;
    /**
     * The cue containers are final. Events change their contents through addCue, removeCue and
     * updateTo instead of replacing them.
     */
    private final TextTrackCues cues;
    private final TextTrackCues activeCues;
    private final String src;
    private final boolean isForced;

    /**
     * Kept alongside the copy passed to the superclass because the handlers, reset and
     * handleAddCueEvent call it directly.
     */
    private final AbstractJavaScriptEventDispatcher playerEventDispatcher;

    TextTrackImpl(
            JavaScriptExecutor javaScript,
            String jsRef,
            AbstractJavaScriptEventDispatcher playerEventDispatcher,
            String kind,
            String id,
            int uid,
            String label,
            String language,
            String inBandMetadataTrackDispatchType,
            TextTrackMode mode,
            TextTrackReadyState readyState,
            TextTrackType type,
            TextTrackCues cues,
            TextTrackCues activeCues,
            String src,
            boolean isForced) {
        super(javaScript, jsRef, playerEventDispatcher, kind, id, uid, label, language);
        this.playerEventDispatcher = playerEventDispatcher;
        this.inBandMetadataTrackDispatchType = inBandMetadataTrackDispatchType;
        this.mode = mode;
        this.readyState = readyState;
        this.type = type;
        this.cues = cues;
        this.activeCues = activeCues;
        this.src = src;
        this.isForced = isForced;
    }

    @Override
    public String getInBandMetadataTrackDispatchType() {
        return inBandMetadataTrackDispatchType;
    }

    @Override
    public TextTrackMode getMode() {
        return mode;
    }

    @Override
    public TextTrackReadyState getReadyState() {
        return readyState;
    }

    @Override
    public String getSource() {
        return src;
    }

    @Override
    public TextTrackType getType() {
        return type;
    }

    /**
     * Both JavascriptInterface annotations make this callable from page script through either web
     * view bridge.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void handleAddCueEvent(String eventData) {
        // Forwards the raw event string to the dispatcher under this track's reference and the
        // ADDCUE event name.
        playerEventDispatcher.handleEvent(getJsRef(), TextTrackEventTypes.ADDCUE.getName(), eventData);
    }

    @Override
    public boolean isForced() {
        return isForced;
    }

    /**
     * Drops every listener the dispatcher holds for this track, then resets the full cue list.
     * activeCues is not touched here.
     */
    @Override
    public void reset() {
        // Reset events from JS land
        playerEventDispatcher.removeAllEventListeners(this);

        // Also reset cues
        getCues().reset();
    }

    @Override
    public void setMode(final TextTrackMode mode) {
        executeScript(
                "-fill JS track here-" +
                ".mode = '" + mode.getMode() + "'");
    }

    /**
     * Sets only the Java-side mode without running any script. The change handler uses it to take
     * on the mode JavaScript reports.
     */
    public void setModeInternal(final TextTrackMode mode) {
        this.mode = mode;
    }

    public void setReadyState(final TextTrackReadyState readyState) {
        this.readyState = readyState;
    }

    @Override
    public String toString() {
        return "TextTrackImpl{" +
                "inBandMetadataTrackDispatchType='" + inBandMetadataTrackDispatchType + '\'' +
                ", mode=" + mode +
                ", readyState=" + readyState +
                ", type=" + type +
                ", cues=" + cues +
                ", activeCues=" + activeCues +
                ", src=" + src +
                ", forced=" + isForced +
                '}' + super.toString();
    }

    @Override
    public TextTrackCues getActiveCues() {
        return activeCues;
    }

    @Override
    public TextTrackCues getCues() {
        return cues;
    }

    /**
     * Builds one dummy cue per array element from the partial JSON, then replaces the contents of
     * activeCues with the matching cues from the full list. For example, two entries give two
     * dummies; if getMatchingCues finds only one of them in cues, activeCues ends up holding that
     * one. An empty array gives an empty dummy list.
     */
    private void updateActiveCues(SafeJsonArray cuesJson) {
        List<TextTrackCue> activeCues = new ArrayList<>();
        // This list of cues is partial, the proper cues are found in 'this' cues
        for (int i = 0; i < cuesJson.length(); i++) {
            activeCues.add(TextTrackCueFactory.createTextTrackCueDummy(cuesJson.getJSONObject(i)));
        }

        // Set the cues on the activeCue object
        // Update the active cues with cues from the complete list
        getActiveCues().updateTo(getCues().getMatchingCues(activeCues));
    }

    @Override
    protected TextTrackImpl getTrackSelf() {
        return this;
    }

    @Override
    protected void registerEventProcessors() {
        playerEventDispatcher.addEventProcessor(
                this,
                TextTrackEventTypes.CHANGE,
                new EventProcessor<ChangeEvent>() {
                    @Override
                    public void handle(final ChangeEvent event, final SafeJsonObject jsonObject) {
                        // The change payload nests the track under track. Mode and ready state are
                        // applied first, then active cues.
                        SafeJsonObject trackObj = LiteEventUtils.extractJSONObjectFromLiteData(jsonObject, "track");
                        updateModeAndReadyState(trackObj);
                        // Read with getJSONArray, so the change payload is expected to include
                        // activeCues.
                        SafeJsonArray updatedActiveCues = new SafeJsonArray(trackObj.getJSONArray("activeCues"));
                        updateActiveCues(updatedActiveCues);
                    }
                }
        );
        playerEventDispatcher.addEventProcessor(
                this,
                TextTrackEventTypes.CUECHANGE,
                new EventProcessor<CueChangeEvent>() {
                    @Override
                    public void handle(final CueChangeEvent event, final SafeJsonObject jsonObject) {
                        // Cuechange payloads carry only the active cues; mode and ready state stay
                        // as they were.
                        SafeJsonArray cuesJson = LiteEventUtils.extractJSONArrayFromLiteData(jsonObject, "activeCues");
                        updateActiveCues(cuesJson);
                    }
                }
        );
        playerEventDispatcher.addEventProcessor(
                this,
                TextTrackEventTypes.ADDCUE,
                new EventProcessor<AddCueEvent>() {
                    @Override
                    public void handle(final AddCueEvent event, SafeJsonObject jsonObject) {
                        // The cue arrives already built on the event object and is cast to
                        // TextTrackCueImpl before being added. A cue of any other TextTrackCue
                        // implementation would throw ClassCastException.
                        TextTrackCueImpl addedCue = (TextTrackCueImpl) event.getCue();
                        getCues().addCue(addedCue);
                    }
                }
        );
        playerEventDispatcher.addEventProcessor(
                this,
                TextTrackEventTypes.REMOVECUE,
                new EventProcessor<RemoveCueEvent>() {
                    @Override
                    public void handle(final RemoveCueEvent event, final SafeJsonObject jsonObject) {
                        // Unlike the other handlers, this extracts from the internal JSONObject. A
                        // dummy cue built from the event JSON is enough to find and remove the
                        // matching full cue.
                        SafeJsonObject cueJson = LiteEventUtils.extractJSONObjectFromLiteData(jsonObject.getInternalJSONObject(), "cue");
                        TextTrackCue removedCue = TextTrackCueFactory.createTextTrackCueDummy(cueJson);

                        // Remove the matching cue from the cues list
                        getCues().removeCue(removedCue);

                        // Also drop the cue from the JS mirroring map
                        int cueJsRef = jsonObject.getInt("jsObjectRefId");
                        // The cue's numeric jsObjectRefId is spliced into the script to drop its
                        // entry from the JavaScript cue mirroring map, after the Java-side cue has
                        // been removed.
                        javaScript.execute("valsafenEventProcessors.cueMirroringMap.remove(" + cueJsRef + ");");
                    }
                }
        );
    }

        private void updateModeAndReadyState(SafeJsonObject trackObj) {
            TextTrackMode newMode = TextTrackMode.from(trackObj.getString("mode"));
            // A null result from TextTrackMode.from leaves the current mode unchanged; the same
            // check guards the ready state below.
            if (newMode != null) {
                setModeInternal(newMode);
            }
            TextTrackReadyState newReadyState = TextTrackReadyState.from(trackObj.getInt("readyState"));
            if (newReadyState != null) {
                setReadyState(newReadyState);
            }
    }

}
