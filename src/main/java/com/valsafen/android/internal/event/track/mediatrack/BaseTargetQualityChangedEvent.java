/*
 * Base for events that report a list of target qualities rather than one active quality. The
 * constructor takes a QualityList, keeps it in the qualities field, and hands its first entry to
 * BaseQualityChangedEvent so that getQuality still returns a single value. Subclass factories call
 * parseQualities to turn the JSON "qualities" array into quality objects by uid, looked up on the
 * media track.
 */
package com.valsafen.android.internal.event.track.mediatrack;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.AbstractTargetQualityChangedEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.Quality;
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;
import com.valsafen.android.internal.event.track.mediatrack.audio.BaseQualityChangedEvent;
import com.valsafen.android.internal.player.track.mediatrack.AbstractMediaTrack;
import com.valsafen.android.internal.util.json.exception.SafeJsonArray;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseTargetQualityChangedEvent<Q extends Quality, E extends AbstractTargetQualityChangedEvent<Q, E>> extends BaseQualityChangedEvent<Q ,E> implements AbstractTargetQualityChangedEvent<Q, E> {
    /**
     * Holds the full list passed to the constructor; getQualities returns this same reference.
     */
    protected QualityList<Q> qualities;

    protected BaseTargetQualityChangedEvent(EventType<E> eventType, Date timeStamp, QualityList<Q> qualities) {
        // The first entry stands in for the single quality of the parent class. For a list [q1,
        // q2], getQuality returns q1. An empty list yields null, so callers of getQuality must
        // handle that case.
        super(eventType, timeStamp, qualities.length() > 0 ? qualities.getItem(0) : null);
        this.qualities = qualities;
    }

    @Override
    public QualityList<Q> getQualities() {
        return qualities;
    }

    /**
     * Parse the qualities listed in the event data, matched against the given MediaTrack
     */
    protected static <Q extends Quality> List<Q> parseQualities(JSONObject json, AbstractMediaTrack<Q> mediaTrack) {
        SafeJsonObject object = new SafeJsonObject(json);
        // The payload must carry an array under the key "qualities". Each element is expected to
        // be an object with an integer "uid".
        SafeJsonArray qualityJSONArray = new SafeJsonArray(object.getJSONArray("qualities"));
        List<Q> qualityList = new ArrayList<>();

        for (int index = 0; index < qualityJSONArray.length(); index++) {
            // Each element is parsed in its own try block, so a bad entry is dropped without
            // losing the entries before or after it. The result keeps the array order of the
            // entries that parsed.
            try {
                JSONObject qualityJSONObj = qualityJSONArray.getJSONObject(index);
                int uid = qualityJSONObj.getInt("uid");
                // The uid is resolved through the media track rather than building a quality from
                // the JSON. The list therefore holds whatever getMatchingQuality returns for that
                // uid.
                qualityList.add(mediaTrack.getMatchingQuality(uid));
            } catch (JSONException e) {
                // qualities that cannot be parsed are skipped
            }
        }

        return qualityList;
    }
}
