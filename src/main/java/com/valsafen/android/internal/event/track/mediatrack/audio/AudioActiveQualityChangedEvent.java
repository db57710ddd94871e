/*
 * Reports that the active audio quality of a media track has changed. An event is built in one of
 * two ways. FACTORY builds it from a JSON payload by resolving the quality uid against the track
 * and reading the timestamp from the data. create builds it locally with the current time and the
 * fixed ACTIVEQUALITYCHANGEDEVENT type. The quality itself is stored and returned by
 * BaseQualityChangedEvent.
 */
package com.valsafen.android.internal.event.track.mediatrack.audio;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.audio.ActiveQualityChangedEvent;
import com.valsafen.android.api.event.track.mediatrack.audio.AudioTrackEventTypes;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.cache.CacheStrings;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.player.track.mediatrack.AbstractMediaTrack;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;

import strings.StringBuilderFactory;

import java.util.Date;

import org.json.JSONObject;

public class AudioActiveQualityChangedEvent extends BaseQualityChangedEvent<AudioQuality, ActiveQualityChangedEvent> implements ActiveQualityChangedEvent {

    /**
     * Used when the event comes from the JSON side; the event type passed in by the caller is kept
     * on the event as given.
     */
    public static final EventFactory<ActiveQualityChangedEvent, AbstractMediaTrack<AudioQuality>> FACTORY =
            new EventFactory<ActiveQualityChangedEvent, AbstractMediaTrack<AudioQuality>>() {
                @Override
                public AudioActiveQualityChangedEvent createEvent(
                        JavaScriptExecutor jsExecutor,
                        DefaultEventType<ActiveQualityChangedEvent, AbstractMediaTrack<AudioQuality>> type,
                        JSONObject data,
                        AbstractMediaTrack<AudioQuality> mediaTrack) {
                    // Reads the nested quality.uid from the payload and asks the track for the
                    // matching AudioQuality.
                    AudioQuality quality = parseQuality(data, mediaTrack);
                    return new AudioActiveQualityChangedEvent(type, EventUtils.extractEventDate(data), quality);
                }
            };

    /**
     * Builds an event without a payload, stamped with the current time. It is useful where code
     * needs to raise the event itself.
     */
    public static AudioActiveQualityChangedEvent create(AudioQuality quality) {
        return new AudioActiveQualityChangedEvent(AudioTrackEventTypes.ACTIVEQUALITYCHANGEDEVENT, new Date(), quality);
    }

    /**
     * The constructor is private, so instances come only from FACTORY or create.
     */
    private AudioActiveQualityChangedEvent(EventType<ActiveQualityChangedEvent> eventType, Date timeStamp, AudioQuality quality) {
        super(eventType, timeStamp, quality);
    }

    @Override
    public String toString() {
        // Produces text of the form "audio.ActiveQualityChangedEvent{quality=" followed by the
        // quality, then the parent's toString, then " }".
        return CacheStrings.concat(StringBuilderFactory.newBuilder("audio.ActiveQualityChangedEvent{quality=")
                .append(getQuality()), super.toString(), " }");
    }
}
