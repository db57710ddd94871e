/*
 * Reports the list of audio qualities a media track is now targeting. FACTORY turns the payload's
 * "qualities" array into track qualities by uid and wraps them in a QualityListImpl. create builds
 * the same event locally with the current time. BaseTargetQualityChangedEvent stores the list and
 * exposes its first entry as the single quality.
 */
package com.valsafen.android.internal.event.track.mediatrack.audio;

import android.text.TextUtils;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.audio.AudioTrackEventTypes;
import com.valsafen.android.api.event.track.mediatrack.audio.TargetQualityChangedEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;
import com.valsafen.android.internal.cache.CacheStrings;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.track.mediatrack.BaseTargetQualityChangedEvent;
import com.valsafen.android.internal.player.track.mediatrack.AbstractMediaTrack;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;

import qualitylist.QualityListImpl;
import strings.StringBuilderFactory;

import java.util.Date;

import org.json.JSONObject;

public class AudioTargetQualityChangedEvent extends BaseTargetQualityChangedEvent<AudioQuality, TargetQualityChangedEvent> implements TargetQualityChangedEvent {

    public static final EventFactory<TargetQualityChangedEvent, AbstractMediaTrack<AudioQuality>> FACTORY =
            new EventFactory<TargetQualityChangedEvent, AbstractMediaTrack<AudioQuality>>() {
        @Override
        public TargetQualityChangedEvent createEvent(JavaScriptExecutor jsExecutor, DefaultEventType<TargetQualityChangedEvent, AbstractMediaTrack<AudioQuality>> type, JSONObject data, AbstractMediaTrack<AudioQuality> mediaTrack) {
            // parseQualities skips entries it cannot parse, so the wrapped list can be shorter
            // than the JSON array. If every entry fails, the list is empty and getQuality on the
            // event returns null.
            QualityListImpl<AudioQuality> qualities = new QualityListImpl<>(parseQualities(data, mediaTrack));
            // The timestamp comes from the payload via EventUtils rather than from the current
            // time.
            return new AudioTargetQualityChangedEvent(type, EventUtils.extractEventDate(data), qualities);
        }
    };

    /**
     * Builds a local event from a quality list that already exists, stamped with the current time
     * and the TARGETQUALITYCHANGEDEVENT type.
     */
    public static AudioTargetQualityChangedEvent create(QualityList<AudioQuality> qualities) {
        return new AudioTargetQualityChangedEvent(AudioTrackEventTypes.TARGETQUALITYCHANGEDEVENT, new Date(), qualities);
    }

    /**
     * The constructor is private, so events come only from FACTORY or create.
     */
    private AudioTargetQualityChangedEvent(EventType<TargetQualityChangedEvent> eventType, Date timeStamp, QualityList<AudioQuality> qualities) {
        super(eventType, timeStamp, qualities);
    }

    @Override
    public String toString() {
        // TextUtils.join iterates the qualities field and joins the string form of each quality
        // with commas. Two qualities a and b give "a,b", and an empty list gives an empty string.
        return CacheStrings.concat(StringBuilderFactory.newBuilder("audio.TargetQualityChangedEvent{qualities=")
                            .append(TextUtils.join(",", qualities)), super.toString(), " }");
    }
}
