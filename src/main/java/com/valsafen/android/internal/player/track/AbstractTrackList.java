/*
 * Keeps a Java-side list of tracks in step with a JavaScript track list by handling the added,
 * removed and changed events coming from the player dispatcher. The constructor registers the
 * three processors straight away, so the abstract event-type getters run before any subclass
 * constructor body and must not rely on subclass fields. An added track is appended, recorded in a
 * map from JS reference to track when that reference is new, and then told to register its own
 * processors. A removed track is reset and dropped from the list, but its map entry stays until
 * resetMirroringMap clears the map, which lets the factories reuse instances.
 */
package com.valsafen.android.internal.player.track;

import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.TrackEvent;
import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.event.EventProcessor;
import com.valsafen.android.internal.event.EventTypeRegistry;
import com.valsafen.android.internal.event.InternalEventDispatcher;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractTrackList<
        T extends AbstractTrack
        > implements InternalEventDispatcher<TrackListEvent> {

    /**
     * List of available tracks for this tracklist. Changes to this list should be processed by
     * handleAddTrack (for adding a track) or handleRemoveTrack (to remove a track).
     */
    protected final ArrayList<T> trackList = new ArrayList<>();

    private final AbstractJavaScriptEventDispatcher playerEventDispatcher;
    /**
     * Maps a JS object reference to the first track recorded for it; entries are not removed when
     * tracks leave trackList.
     */
    private Map<String, T> mirroringMap = new HashMap<>();

    public AbstractTrackList(AbstractJavaScriptEventDispatcher eventDispatcher) {
        this.playerEventDispatcher = eventDispatcher;
        addEventProcessors();
    }

    protected void addEventProcessors() {
        playerEventDispatcher.addEventProcessor(this, getTrackAddedEventType(), new EventProcessor<TrackListEvent<?,T>>() {

            @Override
            public void handle(TrackListEvent<?,T> event, SafeJsonObject json) {
                handleAddTrack(event.getTrack());
            }
        });

        playerEventDispatcher.addEventProcessor(this, getTrackRemovedEventType(), new EventProcessor<TrackListEvent<?,T>>() {

            @Override
            public void handle(TrackListEvent<?,T> event, SafeJsonObject json) {
                handleRemoveTrack(event.getTrack());
            }
        });

        playerEventDispatcher.addEventProcessor(this, getTrackChangedEventType(), new EventProcessor<TrackListEvent<?,T>>() {

            @Override
            public void handle(TrackListEvent<?,T> event, SafeJsonObject json) {
                // Change handling is left to the subclass, which also receives the raw message
                // JSON.
                handleTrackChange(event.getTrack(), json);
            }
        });
    }

    @Override
    public <
            TL extends TrackListEvent> void addEventListener(EventType<TL> type, EventListener<? super TL> listener) {
        playerEventDispatcher.addEventListener(this, type, listener);
    }

    public T getItem(int index) {
        // Throws IndexOutOfBoundsException for any index outside 0 to length()-1.
        return trackList.get(index);
    }

    public T getMatchingTrack(int trackUid) {
        // Linear scan of the current list; returns null when no track has that uid.
        return findTrackByUid(trackList, trackUid);
    }

    @Override
    public AbstractJavaScriptEventDispatcher getPlayerEventDispatcher() {
        return playerEventDispatcher;
    }

    public T getPreviouslyMirroredObject(String jsRef) {
        return mirroringMap.get(jsRef);
    }

    public void handleAddTrack(T track) {
        trackList.add(track);
        // The first mapping wins: an existing entry for this JS reference is kept, so an instance
        // reused by a factory keeps its mapping.
        if (getPreviouslyMirroredObject(track.getJsRef()) == null) {
            putMirrorObject(track.getJsRef(), track);
        }
        // The track's own event processors are hooked up only after it has been placed in the
        // list.
        track.registerEventProcessors();
    }

    public boolean handleRemoveTrack(T track) {
        // Null is tolerated and reported as not removed.
        if (track == null) {
            return false;
        }
        // Reset runs even when the track is not in the list; remove then matches by equals, so any
        // track with the same class and uid is removed.
        track.reset();
        return trackList.remove(track);
    }

    public int length() {
        return trackList.size();
    }

    public void putMirrorObject(String objectRef, T mirrorObject) {
        mirroringMap.put(objectRef, mirrorObject);
    }

    @Override
    public <
            TL extends TrackListEvent
            > void removeEventListener(EventType<TL> type, EventListener<? super TL> listener) {
        playerEventDispatcher.removeEventListener(this, type, listener);
    }

    public void resetMirroringMap() {
        mirroringMap.clear();
    }

    @Override
    public String toString() {
        return "TrackListImpl{" +
                "trackList=" + trackList +
                ", playerEventDispatcher=" + playerEventDispatcher +
                '}';
    }

    // region Abstract/helper methods

    public abstract Iterator<? super T> iterator();

    public abstract void handleTrackChange(T track, SafeJsonObject json);

    protected abstract <TL extends TrackListEvent<?,T>> EventType<TL> getTrackAddedEventType();

    protected abstract EventTypeRegistry<TrackEvent,T> getTrackEventRegistry();

    protected abstract EventTypeRegistry<TrackListEvent,AbstractTrackList<T>> getTrackListEventRegistry();

    protected abstract <TL extends TrackListEvent<?,T>> EventType<TL> getTrackRemovedEventType();

    protected abstract <TL extends TrackListEvent<?,T>> EventType<TL> getTrackChangedEventType();

    private T findTrackByUid(List<T> tracks, int uid) {
        for (T track : tracks) {
            if (track.getUid() == uid) return track;
        }
        return null;
    }

    // endregion
}
