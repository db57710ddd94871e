/*
 * Reports that an audio track was added to a track list. FACTORY does not look the track up by
 * uid. It builds a new AudioTrackImpl from the payload through AudioTrackFactory, wiring it to the
 * list and to the list's player event dispatcher. create wraps a track that already exists and
 * uses the current time. AbstractTrackListEvent stores the track.
 */
package com.valsafen.android.internal.event.track.mediatrack.audio.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.audio.list.AddTrackEvent;
import com.valsafen.android.api.event.track.mediatrack.audio.list.AudioTrackListEventTypes;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.cache.CacheStrings;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.track.tracklist.AbstractTrackListEvent;
import com.valsafen.android.internal.player.track.AbstractTrackList;
import com.valsafen.android.internal.player.track.mediatrack.AbstractMediaTrack;
import com.valsafen.android.internal.player.track.mediatrack.AudioTrackFactory;
import com.valsafen.android.internal.player.track.mediatrack.AudioTrackImpl;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import strings.StringBuilderFactory;

import java.util.Date;

import org.json.JSONObject;

public class AudioAddTrackEvent extends AbstractTrackListEvent<AddTrackEvent, MediaTrack<AudioQuality>> implements AddTrackEvent {

    /**
     * The trackList argument supplies both the owner of the new track and the dispatcher that the
     * track is given.
     */
    public static final EventFactory<AddTrackEvent, AbstractTrackList<AbstractMediaTrack<AudioQuality>>> FACTORY =
            new EventFactory<AddTrackEvent, AbstractTrackList<AbstractMediaTrack<AudioQuality>>>() {
                @Override
                public AddTrackEvent createEvent(JavaScriptExecutor jsExecutor, DefaultEventType<AddTrackEvent, AbstractTrackList<AbstractMediaTrack<AudioQuality>>> type, JSONObject data, AbstractTrackList<AbstractMediaTrack<AudioQuality>> trackList) {
                    // The whole payload, not a nested "track" object, is passed to the factory
                    // that builds the track.
                    SafeJsonObject object = new SafeJsonObject(data);
                    // The added track is created here from the data, unlike the remove and change
                    // events, which resolve a uid against tracks the list already has.
                    AudioTrackImpl newTrack = AudioTrackFactory.createAudioTrack(jsExecutor, trackList.getPlayerEventDispatcher(), trackList, object);
                    // The event date is read from the same payload that described the track.
                    return new AudioAddTrackEvent(type, EventUtils.extractEventDate(data), newTrack);
                }
            };

    /**
     * Wraps a given track with the ADDTRACK type and the current time; no track is created here.
     */
    public static AudioAddTrackEvent create(MediaTrack<AudioQuality> media) {
        return new AudioAddTrackEvent(AudioTrackListEventTypes.ADDTRACK, new Date(), media);
    }

    /**
     * The constructor is private, so instances come only from FACTORY or create.
     */
    private AudioAddTrackEvent(EventType<AddTrackEvent> eventType, Date timeStamp, MediaTrack<AudioQuality> media) {
        super(eventType, timeStamp, media);
    }

    @Override
    public String toString() {
        // Produces "audio.list.AddTrackEvent{ " followed by the parent's toString and " }".
        return CacheStrings.concat(StringBuilderFactory.newBuilder("audio.list.AddTrackEvent{ "),
                                  super.toString(),
                              " }");
    }
}
