/*
 * Represents a track being added to a text track list. It can be built from a JSON payload sent by
 * the script side, or directly from Java. The FACTORY path builds a fresh TextTrackImpl from the
 * payload through TextTrackFactory, wires it to the list and the list's event dispatcher, and
 * stamps the event with the date taken from the payload. The create path skips JSON and uses the
 * ADDTRACK type with the current time. Both paths end in the private constructor, which passes
 * type, time and track up to AbstractTrackListEvent.
 */
package com.valsafen.android.internal.event.track.texttrack.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.list.AddTrackEvent;
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.track.tracklist.AbstractTrackListEvent;
import com.valsafen.android.internal.player.track.AbstractTrackList;
import com.valsafen.android.internal.player.track.texttrack.TextTrackFactory;
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl;
import com.valsafen.android.internal.player.track.texttrack.list.TextTrackListImpl;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import java.util.Date;

import org.json.JSONObject;

public class AddTextTrackEvent extends AbstractTrackListEvent<AddTrackEvent, TextTrack> implements AddTrackEvent {

    public static final EventFactory<AddTrackEvent, AbstractTrackList<TextTrackImpl>> FACTORY = new EventFactory<AddTrackEvent, AbstractTrackList<TextTrackImpl>>() {
        @Override
        public AddTrackEvent createEvent(JavaScriptExecutor scriptExecutor, DefaultEventType<AddTrackEvent, AbstractTrackList<TextTrackImpl>> type, JSONObject data, AbstractTrackList<TextTrackImpl> tracks) {
            SafeJsonObject jsonObject = new SafeJsonObject(data);
            // The list must be a TextTrackListImpl, because this cast throws ClassCastException
            // for any other AbstractTrackList. The whole wrapped payload is handed to the factory,
            // so the new track is read from the top-level event data.
            final TextTrackImpl track = TextTrackFactory.createTextTrack(scriptExecutor, ((TextTrackListImpl) tracks).getPlayerEventDispatcher(), tracks, jsonObject);
            return new AddTextTrackEvent(type, EventUtils.extractEventDate(data), track);
        }
    };

    private AddTextTrackEvent(EventType<AddTrackEvent> type, Date timestamp, TextTrack track) {
        super(type, timestamp, track);
    }

    @Override
    public String toString() {
        return "texttrack.list.AddTrackEvent{ " + super.toString() + " }";
    }

    /**
     * For events raised on the Java side: the timestamp is the moment of this call, not a value
     * carried in a payload.
     */
    public static AddTextTrackEvent create(TextTrack track) {
        return new AddTextTrackEvent(TextTrackListEventTypes.ADDTRACK, new Date(), track);
    }
}
