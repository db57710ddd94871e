/*
 * Builds AudioQuality objects from JSON: one quality, an optional one, or a list. createQuality
 * reads every field. It uses org.json opt getters for bandwidth, codecs, name and sampling rate,
 * and a SafeJsonObject wrapper for id and uid.
 */
package com.valsafen.android.internal.player.track.mediatrack.quality;

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioQualityFactory {

    public static qualitylist.QualityListImpl<AudioQuality> createOptionalQualities(JSONObject qualityTrackObj, JSONArray qualitiesArray) {
        // A single object wins. When both arguments are non-null, the array is ignored and the
        // list holds exactly one quality.
        if (qualityTrackObj != null) {
            return new qualitylist.QualityListImpl<>(Collections.singletonList(createQuality(qualityTrackObj)));
        }
        else if (qualitiesArray != null) {
            ArrayList<AudioQuality> tracks = new ArrayList<>();
            for (int i = 0; i < qualitiesArray.length(); i++) {
                // Elements that are not JSON objects throw JSONException and are skipped. An array
                // of 3 with one bad entry gives a list of 2, and an empty array gives an empty
                // list, not null.
                try {
                    JSONObject audioQualityObj = qualitiesArray.getJSONObject(i);
                    tracks.add(createQuality(audioQualityObj));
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

    public static AudioQuality createOptionalQuality(JSONObject audioTracksObj) {
        if (audioTracksObj == null) {
            // A null object gives a null quality instead of a failure inside createQuality.
            return null;
        }
        return createQuality(audioTracksObj);
    }

    public static AudioQuality createQuality(JSONObject qualityTrackObj) {
        SafeJsonObject safeQualityTrackObj = new SafeJsonObject(qualityTrackObj);
        // Missing optional keys fall back to org.json defaults: 0 for bandwidth and
        // audioSamplingRate, and an empty string for codecs and name.
        return new com.valsafen.android.internal.player.track.mediatrack.quality.AudioQualityImpl(
                qualityTrackObj.optLong("bandwidth"),
                qualityTrackObj.optString("codecs"),
                safeQualityTrackObj.getString("id"),
                safeQualityTrackObj.getInt("uid"),
                qualityTrackObj.optString("name"),
                qualityTrackObj.optLong("audioSamplingRate")
        );
    }

}
