/*
 * Builds or reuses the Java mirror of a video track from a player message. After extracting the JS
 * reference, it returns any track the list already maps to that reference, unchanged and without
 * reading the rest of the JSON. Otherwise it builds a new VideoTrackImpl from the message's
 * "track" object. Registering the new track in the mirroring map is left to
 * AbstractTrackList.handleAddTrack.
 */
package com.valsafen.android.internal.player.track.mediatrack;

import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.player.track.AbstractTrackList;
import com.valsafen.android.internal.player.track.mediatrack.quality.VideoQualityFactory;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.LiteEventUtils;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import qualitylist.VideoQualityListFactory;

public class VideoTrackFactory
{
    public static
    VideoTrackImpl
    createVideoTrack(JavaScriptExecutor jsExecutor, AbstractJavaScriptEventDispatcher playerEventDispatcher, AbstractTrackList<AbstractMediaTrack<VideoQuality>> mirroringTracklist,
                     SafeJsonObject messageJson) {
        SafeJsonObject trackJson = new SafeJsonObject(messageJson.getJSONObject("track"));
        String jsRef = LiteEventUtils.extractJsTrackObjectRef(messageJson);
        // The cast relies on this list's map holding only VideoTrackImpl instances.
        VideoTrackImpl mirrorTrack = (VideoTrackImpl) mirroringTracklist.getPreviouslyMirroredObject(jsRef);
        if (mirrorTrack == null) {
            return new VideoTrackImpl(jsExecutor, jsRef, playerEventDispatcher,
                    trackJson.getInternalJSONObject().optBoolean("enabled", true),
                    trackJson.getString("kind"),
                    trackJson.getString("id"),
                    trackJson.getInt("uid"),
                    trackJson.getInternalJSONObject().optString("label"),
                    trackJson.getString("language"),
                    VideoQualityFactory.createOptionalQuality(trackJson.getInternalJSONObject().optJSONObject("activeQuality")),
                    VideoQualityListFactory.createQualityList(trackJson.getJSONArray("qualities")),
                    VideoQualityFactory.createOptionalQualities(trackJson.getInternalJSONObject().optJSONObject("targetQuality"), trackJson.getInternalJSONObject().optJSONArray("targetQuality")));
        }
        else {
            return mirrorTrack;
        }
    }
}
