/*
 * Holds the single quality carried by a quality-change event. It also offers subclasses a helper
 * that turns the payload's quality uid into the media track's matching quality object.
 */
package com.valsafen.android.internal.event.track.mediatrack.audio;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.audio.QualityChangedEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.Quality;
import com.valsafen.android.internal.event.track.BaseTrackEvent;
import com.valsafen.android.internal.player.track.mediatrack.AbstractMediaTrack;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import java.util.Date;

import org.json.JSONObject;

public abstract class BaseQualityChangedEvent<Q extends Quality, E extends QualityChangedEvent<Q, E>> extends BaseTrackEvent<E> implements QualityChangedEvent<Q, E> {
    /**
     * The value is final once set. It is null for a target-quality event built from an empty list.
     */
    protected final Q quality;

    protected BaseQualityChangedEvent(EventType<E> eventType, Date timeStamp, Q quality) {
        super(eventType, timeStamp);
        this.quality = quality;
    }

    @Override
    public Q getQuality() {
        return quality;
    }

    protected static <Q extends Quality> Q parseQuality(JSONObject json, AbstractMediaTrack<Q> mediaTrack) {
        SafeJsonObject object = new SafeJsonObject(json);
        // The payload is expected in the shape {"quality": {"uid": n}}. Only the uid is read; any
        // other fields of the quality object are ignored.
        object = new SafeJsonObject(object.getJSONObject("quality"));
        int uid = object.getInt("uid");
        return mediaTrack.getMatchingQuality(uid);
    }

}
