/*
 * Builds the video event raised when the active quality changes, either from a JSON payload
 * through FACTORY or on the Java side through create. Both paths end in the private constructor.
 * It hands the event type, a timestamp and a single VideoQuality to BaseQualityChangedEvent, which
 * is imported from the audio package and shared with that event. The two paths differ only in
 * where the type and the date come from.
 */
package com.valsafen.android.internal.event.track.mediatrack.video;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.video.ActiveQualityChangedEvent;
import com.valsafen.android.api.event.track.mediatrack.video.VideoTrackEventTypes;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.cache.CacheStrings;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.track.mediatrack.audio.BaseQualityChangedEvent;
import com.valsafen.android.internal.player.track.mediatrack.AbstractMediaTrack;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;

import strings.StringBuilderFactory;

import java.util.Date;

import org.json.JSONObject;

public class VideoActiveQualityChangedEvent extends BaseQualityChangedEvent<VideoQuality, ActiveQualityChangedEvent>
        implements ActiveQualityChangedEvent {
    /**
     * Decodes an incoming payload for the given video track. The timestamp is read from the JSON,
     * and the quality is resolved by the inherited parseQuality, which needs both the JSON and the
     * track passed in.
     */
    public static final EventFactory<ActiveQualityChangedEvent, AbstractMediaTrack<VideoQuality>> FACTORY = new EventFactory<ActiveQualityChangedEvent, AbstractMediaTrack<VideoQuality>>() {
        @Override
        public ActiveQualityChangedEvent createEvent(JavaScriptExecutor jsExecutor, DefaultEventType<ActiveQualityChangedEvent, AbstractMediaTrack<VideoQuality>> defaultEventType, JSONObject json, AbstractMediaTrack<VideoQuality> videoQualityAbstractMediaTrack) {
            final Date extractEventDate = EventUtils.extractEventDate(json);
            final VideoQuality quality = parseQuality(json, videoQualityAbstractMediaTrack);
            return new VideoActiveQualityChangedEvent(defaultEventType, extractEventDate, quality);
        }
    };


    /**
     * Builds the event without a payload, so it uses the fixed ACTIVEQUALITYCHANGEDEVENT type and
     * stamps the current time instead of a date read from JSON.
     */
    public static VideoActiveQualityChangedEvent create(VideoQuality quality) {
        return new VideoActiveQualityChangedEvent(VideoTrackEventTypes.ACTIVEQUALITYCHANGEDEVENT, new Date(), quality);
    }

    /**
     * Private, so FACTORY and create are the only ways to make this event.
     */
    private VideoActiveQualityChangedEvent(EventType<ActiveQualityChangedEvent> eventType, Date timeStamp, VideoQuality qualities) {
        super(eventType, timeStamp, qualities);
    }

    @Override
    public String toString() {
        // Puts the inherited quality field ahead of the base class description, then closes the
        // braces.
        return CacheStrings.concat(StringBuilderFactory.create("video.ActiveQualityChangedEvent{quality=").append(quality), super.toString(), " }");
    }
}
