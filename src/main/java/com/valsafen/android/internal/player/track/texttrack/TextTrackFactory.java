/*
 * Turns a lite event from the JavaScript player into a TextTrackImpl. If the track list has
 * already mirrored the event's JavaScript reference, the existing track is returned instead of a
 * new one. The static createTextTrack does the work. An instance from getInstance only stores the
 * executor, dispatcher and track list, so callers can pass just the raw event string. For a new
 * track, the full cue list is built first and the active cues are then built from it.
 */
package com.valsafen.android.internal.player.track.texttrack;

import com.valsafen.android.api.player.track.texttrack.TextTrackMode;
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState;
import com.valsafen.android.api.player.track.texttrack.TextTrackType;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.player.track.AbstractTrackList;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.LiteEventUtils;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;
import cues.TextTrackCues;
import cues.TextTrackCuesFactory;

public class TextTrackFactory {

    /**
     * Key under which the track's numeric uid is read from the track JSON.
     */
    public final static String UID = "uid";

    private final JavaScriptExecutor javaScript;
    private final AbstractJavaScriptEventDispatcher playerEventDispatcher;
    private final AbstractTrackList<TextTrackImpl> trackList;

    /**
     * Private; instances come from getInstance.
     */
    private TextTrackFactory(final JavaScriptExecutor javaScript, final AbstractJavaScriptEventDispatcher playerEventDispatcher, final AbstractTrackList<TextTrackImpl> trackList) {
        this.javaScript = javaScript;
        this.playerEventDispatcher = playerEventDispatcher;
        this.trackList = trackList;
    }

    public static TextTrackImpl createTextTrack(JavaScriptExecutor javaScript, AbstractJavaScriptEventDispatcher playerEventDispatcher, AbstractTrackList<TextTrackImpl> trackList, SafeJsonObject liteEvent) {
        // The event must carry a track object. Track fields are read from that object, while the
        // JavaScript reference is read from the event itself.
        SafeJsonObject textTrackObj = new SafeJsonObject(liteEvent.getJSONObject("track"));
        String jsRef = LiteEventUtils.extractJsTrackObjectRef(liteEvent);
        // Reuse keeps one Java object per JavaScript track. When the reference was mirrored
        // before, the event's track fields are not read again, and the existing object keeps its
        // current mode, ready state and cues.
        TextTrackImpl textTrack = trackList.getPreviouslyMirroredObject(jsRef);
        if (textTrack == null) {
            TextTrackType type = TextTrackType.from(textTrackObj.getString("type"));
            // Cues are built before active cues because createActiveTextTrackCues receives the
            // full cue set. The event's cueObjectRefIdMappings array is handed over together with
            // the track's cues, the dispatcher and the track reference.
            TextTrackCues cues = TextTrackCuesFactory.createTextTrackCues(
                    liteEvent.getInternalJSONObject().optJSONArray("cueObjectRefIdMappings"),
                    textTrackObj.getInternalJSONObject().optJSONArray("cues"),
                    playerEventDispatcher,
                    jsRef,
                    type
            );
            TextTrackCues activeCues = TextTrackCuesFactory.createActiveTextTrackCues(
                    textTrackObj.getInternalJSONObject().optJSONArray("activeCues"),
                    cues
            );
            // Optional fields use org.json opt getters, so absent language, dispatch type or src
            // become empty strings and an absent forced flag becomes false. Kind, id, uid, label,
            // mode and readyState go through the SafeJsonObject getters.
            textTrack = new TextTrackImpl(
                    javaScript,
                    jsRef,
                    playerEventDispatcher,
                    textTrackObj.getString("kind"),
                    textTrackObj.getString("id"),
                    textTrackObj.getInt(UID),
                    textTrackObj.getString("label"),
                    textTrackObj.getInternalJSONObject().optString("language"),
                    textTrackObj.getInternalJSONObject().optString("inBandMetadataTrackDispatchType"),
                    TextTrackMode.from(textTrackObj.getString("mode")),
                    TextTrackReadyState.from(textTrackObj.getInt("readyState")),
                    type,
                    cues,
                    activeCues,
                    textTrackObj.getInternalJSONObject().optString("src"),
                    textTrackObj.getInternalJSONObject().optBoolean("forced")
                    );
        }
        return textTrack;
    }

    public static TextTrackFactory getInstance(final JavaScriptExecutor javaScript, final AbstractJavaScriptEventDispatcher playerEventDispatcher, final AbstractTrackList<TextTrackImpl> trackList) {
        // Creates a new factory on every call; nothing is cached.
        return new TextTrackFactory(javaScript, playerEventDispatcher, trackList);
    }

    public TextTrackImpl createTextTrack(String liteEventData) {
        // Parses the string into a SafeJsonObject and delegates to the static method with the
        // stored collaborators.
        return createTextTrack(javaScript, playerEventDispatcher, trackList, new SafeJsonObject(liteEventData));
    }
}
