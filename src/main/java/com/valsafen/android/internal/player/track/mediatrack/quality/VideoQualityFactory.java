/*
 * Builds VideoQuality objects from JSON: one quality, an optional one, or a list. createQuality
 * reads the common fields plus height, width and frame rate. It uses org.json opt getters for
 * everything except id and uid, which go through a SafeJsonObject wrapper.
 */
package com.valsafen.android.internal.player.track.mediatrack.quality;

import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoQualityFactory {

    public static qualitylist.QualityListImpl<VideoQuality> createOptionalQualities(JSONObject qualityTrackObj, JSONArray qualitiesArray) {
        // A single object wins. When both arguments are non-null, the array is ignored and the
        // list holds exactly one quality.
        if (qualityTrackObj != null) {
            return new qualitylist.QualityListImpl<>(Collections.singletonList(createQuality(qualityTrackObj)));
        }
        else if (qualitiesArray != null) {
            ArrayList<VideoQuality> tracks = new ArrayList<>();
            for (int i = 0; i < qualitiesArray.length(); i++) {
                // Elements that are not JSON objects throw JSONException and are skipped. For
                // example, [{...}, 5, {...}] yields two qualities, and an empty array yields an
                // empty list, not null.
                try {
                    JSONObject videoQualityObj = qualitiesArray.getJSONObject(i);
                    tracks.add(createQuality(videoQualityObj));
                } catch (JSONException e) {
                    // Ignore errors.
                }
            }
            return new qualitylist.QualityListImpl<>(tracks);
        } else {
            // Null only when both inputs are null.
            return null;
        }
    }

    public static VideoQuality createOptionalQuality(JSONObject videoTracksObj) {
        if (videoTracksObj == null) {
            // A null object gives a null quality instead of a failure inside createQuality.
            return null;
        }
        return createQuality(videoTracksObj);
    }

    public static VideoQuality createQuality(JSONObject qualityTrackObj) {
        SafeJsonObject safeQualityTrackObj = new SafeJsonObject(qualityTrackObj);
        // Absent height and width become 0 and an absent frameRate becomes NaN, following org.json
        // opt defaults. Absent codecs and name become empty strings.
        return new com.valsafen.android.internal.player.track.mediatrack.quality.VideoQualityImpl(
                qualityTrackObj.optLong("bandwidth"),
                qualityTrackObj.optString("codecs"),
                safeQualityTrackObj.getString("id"),
                safeQualityTrackObj.getInt("uid"),
                qualityTrackObj.optString("name"),
                qualityTrackObj.optInt("height"),
                qualityTrackObj.optInt("width"),
                qualityTrackObj.optDouble("frameRate")
        );
    }

}
