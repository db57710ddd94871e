/*
 * Builds or reuses the Java mirror of an audio track from a player message. The JS reference is
 * extracted first. If the track list already maps that reference, the existing instance is
 * returned unchanged and the rest of the JSON is not read, so its fields are not refreshed.
 * Otherwise a new AudioTrackImpl is built from the message's "track" object. This factory does not
 * record the new track in the map; AbstractTrackList.handleAddTrack does that.
 */
package com.valsafen.android.internal.player.track.mediatrack;

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.player.track.AbstractTrackList;
import com.valsafen.android.internal.player.track.mediatrack.quality.AudioQualityFactory;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.LiteEventUtils;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import qualitylist.AudioQualityListFactory;

public class AudioTrackFactory {

    public static
    AudioTrackImpl
    createAudioTrack(JavaScriptExecutor jsExecutor, AbstractJavaScriptEventDispatcher
            playerEventDispatcher, AbstractTrackList<AbstractMediaTrack<AudioQuality>> mirroringTracklist, SafeJsonObject
                             messageJson) {

        SafeJsonObject trackJson = new SafeJsonObject(messageJson.getJSONObject("track"));
        String jsRef = LiteEventUtils.extractJsTrackObjectRef(messageJson);
        // The cast relies on this list's map holding only AudioTrackImpl instances.
        AudioTrackImpl mirrorTrack = (AudioTrackImpl) mirroringTracklist.getPreviouslyMirroredObject(jsRef);
        if (mirrorTrack == null) {
            return new AudioTrackImpl(jsExecutor, jsRef, playerEventDispatcher,
                    trackJson.getInternalJSONObject().optBoolean("enabled", true),
                    trackJson.getString("kind"),
                    trackJson.getString("id"),
                    trackJson.getInt("uid"),
                    trackJson.getInternalJSONObject().optString("label"),
                    trackJson.getString("language"),
                    AudioQualityFactory
                            .createOptionalQuality(trackJson.getInternalJSONObject()
                                    .optJSONObject("activeQuality")),
                    AudioQualityListFactory.createQualityList(trackJson.getJSONArray("qualities")),
                    AudioQualityFactory.createOptionalQualities(trackJson.getInternalJSONObject().optJSONObject("targetQuality"),
                            trackJson.getInternalJSONObject().optJSONArray("targetQuality")));
        }
        else {
            return mirrorTrack;
        }
    }

}
