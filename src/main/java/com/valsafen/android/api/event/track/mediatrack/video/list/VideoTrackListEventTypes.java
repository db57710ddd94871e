/*
 * Declares the video track list's add, remove and change event types and records them in a static
 * registry typed to AbstractTrackList of video media tracks, returned by getRegistry. Each type
 * gets a name, the FACTORY of an internal VideoList event class, and a processor argument.
 */
package com.valsafen.android.api.event.track.mediatrack.video.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventTypeRegistry;
import com.valsafen.android.internal.event.track.mediatrack.video.list.VideoListAddTrackEvent;
import com.valsafen.android.internal.event.track.mediatrack.video.list.VideoListRemoveTrackEvent;
import com.valsafen.android.internal.event.track.mediatrack.video.list.VideoListTrackListChangeEvent;
import com.valsafen.android.internal.event.track.tracklist.AbstractTrackListEvent;
import com.valsafen.android.internal.player.track.AbstractTrackList;
import com.valsafen.android.internal.player.track.mediatrack.AbstractMediaTrack;

public class VideoTrackListEventTypes {
    /**
     * Must come before the constants that call register on it, since static fields initialize in
     * the order written.
     */
    private static final EventTypeRegistry<TrackListEvent, AbstractTrackList<AbstractMediaTrack<VideoQuality>>> REGISTRY = new EventTypeRegistry<>();

    /**
     * Add and remove reuse the processors shared through AbstractTrackListEvent; only the change
     * type brings its own.
     */
    public static final EventType<AddTrackEvent> ADDTRACK = REGISTRY.register(
            new DefaultEventType<>("addtrack", VideoListAddTrackEvent.FACTORY, AbstractTrackListEvent.JS_ADD_TRACK_PROCESSOR_FUNC));
    public static final EventType<RemoveTrackEvent> REMOVETRACK = REGISTRY.register(
            new DefaultEventType<>("removetrack", VideoListRemoveTrackEvent.FACTORY, AbstractTrackListEvent.JS_REMOVE_TRACK_PROCESSOR_FUNC));
    /**
     * The same name "change" as the audio and text track-list change types; each lives in its own
     * registry.
     */
    public static final EventType<TrackListChangeEvent> TRACKLISTCHANGE = REGISTRY.register(
            new DefaultEventType<>("change", VideoListTrackListChangeEvent.FACTORY, VideoListTrackListChangeEvent.JS_PROCESSOR_FUNC));

    public static EventTypeRegistry<TrackListEvent, AbstractTrackList<AbstractMediaTrack<VideoQuality>>> getRegistry() {
        return REGISTRY;
    }
}
