/*
 * Binds the media track list to video. It supplies the video add, remove and list-change event
 * types, the registries for per-track and list-level video events, and the JavaScript expression
 * the list is tied to. The class holds no state of its own. Unlike the audio list, its event-type
 * hooks are declared with wildcard bounds instead of concrete event classes.
 */
package com.valsafen.android.internal.player.track.mediatrack.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.TrackEvent;
import com.valsafen.android.api.event.track.mediatrack.video.VideoTrackEventTypes;
import com.valsafen.android.api.event.track.mediatrack.video.list.VideoTrackListEventTypes;
import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.event.EventTypeRegistry;
import com.valsafen.android.internal.player.track.AbstractTrackList;
import com.valsafen.android.internal.player.track.mediatrack.AbstractMediaTrack;

public class VideoTrackList extends MediaTrackList2<VideoQuality> {

    public VideoTrackList(AbstractJavaScriptEventDispatcher playerEventDispatcher) {
        super(playerEventDispatcher);
    }

    @Override
    protected EventType<? extends TrackListEvent<?, MediaTrack<VideoQuality>>> getAddTrackEventType() {
        // The return type is any track-list event type over MediaTrack<VideoQuality>, not a named
        // add-track event class.
        return VideoTrackListEventTypes.ADDTRACK;
    }

    @Override
    protected EventTypeRegistry<TrackEvent, AbstractMediaTrack<VideoQuality>> getTrackEventRegistry() {
        // Registry for events raised on individual video tracks.
        return VideoTrackEventTypes.getRegistry();
    }

    @Override
    protected EventTypeRegistry<TrackListEvent, AbstractTrackList<AbstractMediaTrack<VideoQuality>>> getTrackListEventRegistry() {
        // Registry for events raised on the video track list as a whole.
        return VideoTrackListEventTypes.getRegistry();
    }

    @Override
    protected EventType<? extends TrackListEvent<?, MediaTrack<VideoQuality>>> getRemoveTrackEventType() {
        // Same wildcard form as the add-track hook, fixed to MediaTrack<VideoQuality>.
        return VideoTrackListEventTypes.REMOVETRACK;
    }

    @Override
    protected EventType<? extends TrackListEvent<?, ? super AbstractMediaTrack<VideoQuality>>> getTrackListChangeEventType() {
        // This bound uses ? super AbstractMediaTrack<VideoQuality>, looser than the add and remove
        // hooks, which fix MediaTrack<VideoQuality>.
        return VideoTrackListEventTypes.TRACKLISTCHANGE;
    }

    @Override
    public String getJsRef() {
        // JavaScript expression for the player's video track list, returned as this list's
        // reference.
        return "player.videoTracks";
    }
}
