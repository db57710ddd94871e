/*
 * Reports that an audio track was removed from a track list. FACTORY reads the removed track's uid
 * from the payload and resolves it with the list's getMatchingTrack, so the event refers to a
 * track object the list already knows. create wraps a given track and uses the current time.
 * AbstractTrackListEvent stores the track for listeners.
 */
package com.valsafen.android.internal.event.track.mediatrack.audio.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.audio.list.AudioTrackListEventTypes;
import com.valsafen.android.api.event.track.mediatrack.audio.list.RemoveTrackEvent;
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
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import strings.StringBuilderFactory;

import java.util.Date;

import org.json.JSONObject;

public class AudioRemoveTrackEvent extends AbstractTrackListEvent<RemoveTrackEvent, MediaTrack<AudioQuality>> implements RemoveTrackEvent {

    /**
     * The payload needs a nested "track" object carrying an integer "uid".
     */
    public static final EventFactory<RemoveTrackEvent, AbstractTrackList<AbstractMediaTrack<AudioQuality>>> FACTORY =
            new EventFactory<RemoveTrackEvent, AbstractTrackList<AbstractMediaTrack<AudioQuality>>>() {
                @Override
                public RemoveTrackEvent createEvent(JavaScriptExecutor jsExecutor, DefaultEventType<RemoveTrackEvent, AbstractTrackList<AbstractMediaTrack<AudioQuality>>> type, JSONObject data, AbstractTrackList<AbstractMediaTrack<AudioQuality>> trackList) {
                    SafeJsonObject object = new SafeJsonObject(data);
                    // For example, {"track": {"uid": 3}} leads to trackList.getMatchingTrack(3).
                    // Only the uid is used, and the event carries whatever that lookup returns.
                    object = new SafeJsonObject(object.getJSONObject("track"));
                    int uid = object.getInt("uid");
                    // The timestamp is read from the outer payload, not from the nested track
                    // object.
                    return new AudioRemoveTrackEvent(type, EventUtils.extractEventDate(data), trackList.getMatchingTrack(uid));
                }
            };

    /**
     * Wraps a given track with the REMOVETRACK type and the current time, without any lookup.
     */
    public static AudioRemoveTrackEvent create(MediaTrack<AudioQuality> media) {
        return new AudioRemoveTrackEvent(AudioTrackListEventTypes.REMOVETRACK, new Date(), media);
    }

    /**
     * The constructor is private, so events come only from FACTORY or create.
     */
    private AudioRemoveTrackEvent(EventType<RemoveTrackEvent> eventType, Date timeStamp, MediaTrack<AudioQuality> media) {
        super(eventType, timeStamp, media);
    }

    @Override
    public String toString() {
        // Produces "audio.list.RemoveTrackEvent{ " followed by the parent's toString and " }".
        return CacheStrings.concat(StringBuilderFactory.newBuilder("audio.list.RemoveTrackEvent{ "),
                                  super.toString(),
                              " }");
    }
}
