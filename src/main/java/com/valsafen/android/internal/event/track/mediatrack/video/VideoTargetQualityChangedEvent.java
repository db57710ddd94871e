/*
 * Builds the video event raised when the target qualities change, from a JSON payload through
 * FACTORY or locally through create. Unlike the active-quality event, it carries a whole
 * QualityList rather than one VideoQuality. The factory parses a plain List with the inherited
 * parseQualities and then wraps it in QualityListImpl. Both paths pass the type, date and list to
 * BaseTargetQualityChangedEvent through one private constructor.
 */
package com.valsafen.android.internal.event.track.mediatrack.video;

import android.text.TextUtils;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.video.TargetQualityChangedEvent;
import com.valsafen.android.api.event.track.mediatrack.video.VideoTrackEventTypes;
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.cache.CacheStrings;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.track.mediatrack.BaseTargetQualityChangedEvent;
import com.valsafen.android.internal.player.track.mediatrack.AbstractMediaTrack;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;

import strings.StringBuilderFactory;
import qualitylist.QualityListImpl;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class VideoTargetQualityChangedEvent extends BaseTargetQualityChangedEvent<VideoQuality, TargetQualityChangedEvent>
        implements TargetQualityChangedEvent {

    /**
     * Resolves the qualities against the track that received the event, then reads the event time
     * from the same JSON.
     */
    public static final EventFactory<TargetQualityChangedEvent, AbstractMediaTrack<VideoQuality>> FACTORY = new EventFactory<TargetQualityChangedEvent, AbstractMediaTrack<VideoQuality>>() {
        @Override
        public TargetQualityChangedEvent createEvent(JavaScriptExecutor jsExecutor, DefaultEventType<TargetQualityChangedEvent, AbstractMediaTrack<VideoQuality>> defaultEventType, JSONObject json, AbstractMediaTrack<VideoQuality> videoQualityAbstractMediaTrack) {
            final List<VideoQuality> qualityList = parseQualities(json, videoQualityAbstractMediaTrack);
            // The constructor takes a QualityList, not a List, so the parsed list is wrapped here
            // before the event is built.
            final QualityList<VideoQuality> qualities = new QualityListImpl<>(qualityList);
            final Date extractEventDate = EventUtils.extractEventDate(json);
            return new VideoTargetQualityChangedEvent(defaultEventType, extractEventDate, qualities);
        }
    };



    /**
     * Takes a list that is already built, so it needs no parsing. It uses the fixed
     * TARGETQUALITYCHANGEDEVENT type and the current time.
     */
    public static VideoTargetQualityChangedEvent create(QualityList<VideoQuality> qualities) {
        return new VideoTargetQualityChangedEvent(VideoTrackEventTypes.TARGETQUALITYCHANGEDEVENT, new Date(), qualities);
    }

    /**
     * Private, so every instance comes from FACTORY or create.
     */
    private VideoTargetQualityChangedEvent(EventType<TargetQualityChangedEvent> eventType, Date timeStamp, QualityList<VideoQuality> qualities) {
        super(eventType, timeStamp, qualities);
    }

    @Override
    public String toString() {
        // TextUtils.join calls toString on each element of the inherited qualities and separates
        // the results with commas. For example, two qualities whose toString gives a and b come
        // out as qualities=a,b.
        return CacheStrings.concat(StringBuilderFactory.create("video.TargetQualityChangedEvent{qualities=").append(TextUtils.join(",", qualities)), super.toString(), " }");
    }
}
