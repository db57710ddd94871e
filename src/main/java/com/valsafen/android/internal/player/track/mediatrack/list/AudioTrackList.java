/*
 * Binds the media track list to audio. Each hook hands the superclass an audio-specific piece: the
 * add, remove and list-change event types, and the registries for per-track and list-level audio
 * events. getJsRef gives the JavaScript expression this list is tied to. The class holds no state
 * of its own; all track storage and event handling sit in the superclass.
 */
package com.valsafen.android.internal.player.track.mediatrack.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.TrackEvent;
import com.valsafen.android.api.event.track.mediatrack.audio.AudioTrackEventTypes;
import com.valsafen.android.api.event.track.mediatrack.audio.list.AddTrackEvent;
import com.valsafen.android.api.event.track.mediatrack.audio.list.AudioTrackListEventTypes;
import com.valsafen.android.api.event.track.mediatrack.audio.list.RemoveTrackEvent;
import com.valsafen.android.api.event.track.mediatrack.audio.list.TrackListChangeEvent;
import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.event.EventTypeRegistry;
import com.valsafen.android.internal.player.track.AbstractTrackList;
import com.valsafen.android.internal.player.track.mediatrack.AbstractMediaTrack;

public class AudioTrackList extends MediaTrackList2<AudioQuality> {

    public AudioTrackList(AbstractJavaScriptEventDispatcher playerEventDispatcher) {
        super(playerEventDispatcher);
    }

    @Override
    protected EventType<AddTrackEvent> getAddTrackEventType() {
        // Event type for a track added to the audio list; it is declared with the concrete
        // AddTrackEvent class rather than a wildcard.
        return AudioTrackListEventTypes.ADDTRACK;
    }

    @Override
    protected EventTypeRegistry<TrackEvent, AbstractMediaTrack<AudioQuality>> getTrackEventRegistry() {
        // Registry for events raised on individual audio tracks, as opposed to the list-level
        // registry below.
        return AudioTrackEventTypes.getRegistry();
    }

    @Override
    protected EventTypeRegistry<TrackListEvent, AbstractTrackList<AbstractMediaTrack<AudioQuality>>> getTrackListEventRegistry() {
        // Registry for events raised on the audio track list as a whole.
        return AudioTrackListEventTypes.getRegistry();
    }

    @Override
    protected EventType<RemoveTrackEvent> getRemoveTrackEventType() {
        // Event type for a track removed from the audio list.
        return AudioTrackListEventTypes.REMOVETRACK;
    }

    @Override
    protected EventType<TrackListChangeEvent> getTrackListChangeEventType() {
        // Event type for a change to the set of audio tracks.
        return AudioTrackListEventTypes.TRACKLISTCHANGE;
    }

    @Override
    public String getJsRef() {
        // JavaScript expression for the player's audio track list, returned as this list's
        // reference.
        return "player.audioTracks";
    }
}
