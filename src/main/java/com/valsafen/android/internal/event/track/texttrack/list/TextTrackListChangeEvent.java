/*
 * Reports a change event on a text track list together with the one track it concerns. FACTORY
 * gets the track uid through LiteEventUtils.extractLiteEventTrackUid instead of reading a nested
 * track object as the remove event does. It then resolves that uid to a TextTrackImpl already held
 * by the list. The timestamp is read from the payload, while create uses TRACKLISTCHANGE and the
 * current time.
 */
package com.valsafen.android.internal.event.track.texttrack.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes;
import com.valsafen.android.api.event.track.texttrack.list.TrackListChangeEvent;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.track.tracklist.AbstractTrackListEvent;
import com.valsafen.android.internal.player.track.AbstractTrackList;
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.LiteEventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;

import java.util.Date;

import org.json.JSONObject;

public class TextTrackListChangeEvent extends AbstractTrackListEvent<TrackListChangeEvent, TextTrack> implements TrackListChangeEvent {
    /**
     * Dotted name of a script-side processor function for this event, kept as a plain string
     * constant.
     */
    public static final String JS_PROCESSOR_FUNC = "valsafenEventProcessors.texttrack_list_ChangeEvent_processor";

    public static final EventFactory<TrackListChangeEvent, AbstractTrackList<TextTrackImpl>> FACTORY = new EventFactory<TrackListChangeEvent, AbstractTrackList<TextTrackImpl>>() {
        @Override
        public TrackListChangeEvent createEvent(JavaScriptExecutor scriptExecutor, DefaultEventType<TrackListChangeEvent, AbstractTrackList<TextTrackImpl>> type, JSONObject data, AbstractTrackList<TextTrackImpl> tracks) {
            final int uid = LiteEventUtils.extractLiteEventTrackUid(data);
            // The lookup goes through the list, so the event carries the list's own track object
            // rather than a copy built from the payload.
            final TextTrackImpl track = tracks.getMatchingTrack(uid);
            return new TextTrackListChangeEvent(type, EventUtils.extractEventDate(data), track);
        }
    };

    private TextTrackListChangeEvent(EventType<TrackListChangeEvent> type, Date timestamp, TextTrack track) {
        super(type, timestamp, track);
    }

    @Override
    public String toString() {
        return "texttrack.list.TrackListChangeEvent{ " + super.toString() + " }";
    }

    /**
     * Used when the event is raised from Java, with the caller supplying the track and the
     * timestamp taken from the current time.
     */
    public static TextTrackListChangeEvent create(TextTrack track) {
        return new TextTrackListChangeEvent(TextTrackListEventTypes.TRACKLISTCHANGE, new Date(), track);
    }
}
