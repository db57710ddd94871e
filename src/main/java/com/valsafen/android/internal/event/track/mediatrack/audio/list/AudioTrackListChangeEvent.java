/*
 * Reports a change to an audio track within a track list. FACTORY pulls the affected track's uid
 * from the payload through LiteEventUtils and resolves it with the list's getMatchingTrack, with
 * the timestamp read from the same data. create wraps a given track with the TRACKLISTCHANGE type
 * and the current time. AbstractTrackListEvent holds the track for listeners.
 */
package com.valsafen.android.internal.event.track.mediatrack.audio.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.audio.list.AudioTrackListEventTypes;
import com.valsafen.android.api.event.track.mediatrack.audio.list.TrackListChangeEvent;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.cache.CacheStrings;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.track.tracklist.AbstractTrackListEvent;
import com.valsafen.android.internal.player.track.AbstractTrackList;
import com.valsafen.android.internal.player.track.mediatrack.AbstractMediaTrack;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.LiteEventUtils;

import strings.StringBuilderFactory;

import java.util.Date;

import org.json.JSONObject;

public class AudioTrackListChangeEvent extends AbstractTrackListEvent<TrackListChangeEvent, MediaTrack<AudioQuality>> implements TrackListChangeEvent {

    /**
     * Holds, as a dotted path string, the name of a JavaScript processor function for this change
     * event. It is public and static, so other code can refer to it by name.
     */
    public static final String JS_PROCESSOR_FUNC = "valsafenEventProcessors.mediatrack_list_ChangeEvent_processor";

    public static final EventFactory<TrackListChangeEvent, AbstractTrackList<AbstractMediaTrack<AudioQuality>>> FACTORY =
        new EventFactory<TrackListChangeEvent, AbstractTrackList<AbstractMediaTrack<AudioQuality>>>() {
            @Override
            public TrackListChangeEvent createEvent(JavaScriptExecutor jsExecutor, DefaultEventType<TrackListChangeEvent, AbstractTrackList<AbstractMediaTrack<AudioQuality>>> type, JSONObject data, AbstractTrackList<AbstractMediaTrack<AudioQuality>> trackList) {

                // The uid is extracted by LiteEventUtils rather than read from a nested "track"
                // object as the remove event does. The payload layout it expects is therefore
                // defined by that helper.
                AbstractMediaTrack<AudioQuality> media = trackList.getMatchingTrack(LiteEventUtils.extractLiteEventTrackUid(data));

                // The event keeps whatever track the lookup returned, together with the payload's
                // own timestamp.
                return new AudioTrackListChangeEvent(type, EventUtils.extractEventDate(data), media);
            }
        };

    /**
     * Builds a local event for a given track, stamped with the current time.
     */
    public static AudioTrackListChangeEvent create(MediaTrack<AudioQuality> media) {
        return new AudioTrackListChangeEvent(AudioTrackListEventTypes.TRACKLISTCHANGE, new Date(), media);
    }

    /**
     * The constructor is private, so instances come only from FACTORY or create.
     */
    private AudioTrackListChangeEvent(EventType<TrackListChangeEvent> eventType, Date timeStamp, MediaTrack<AudioQuality> media) {
        super(eventType, timeStamp, media);
    }

    @Override
    public String toString() {
        // Produces "audio.list.TrackListChangeEvent{ " followed by the parent's toString and " }".
        return CacheStrings.concat(StringBuilderFactory.newBuilder("audio.list.TrackListChangeEvent{ "),
                                  super.toString(),
                              " }");
    }

}
