/*
 * Represents a track leaving a text track list. No new track object is created here: FACTORY reads
 * a numeric uid from the payload's nested track object and looks it up among the tracks the list
 * already holds. Listeners therefore get the same TextTrackImpl instance the list handed out
 * before. The timestamp comes from the payload, while create uses the REMOVETRACK type and the
 * current time.
 */
package com.valsafen.android.internal.event.track.texttrack.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.list.RemoveTrackEvent;
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.track.tracklist.AbstractTrackListEvent;
import com.valsafen.android.internal.player.track.AbstractTrackList;
import com.valsafen.android.internal.player.track.texttrack.TextTrackImpl;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import java.util.Date;

import org.json.JSONObject;

public class RemoveTextTrackEvent extends AbstractTrackListEvent<RemoveTrackEvent, TextTrack> implements RemoveTrackEvent {

    public static final EventFactory<RemoveTrackEvent, AbstractTrackList<TextTrackImpl>> FACTORY = new EventFactory<RemoveTrackEvent, AbstractTrackList<TextTrackImpl>>() {
        @Override
        public RemoveTrackEvent createEvent(JavaScriptExecutor scriptExecutor, DefaultEventType<RemoveTrackEvent, AbstractTrackList<TextTrackImpl>> type, JSONObject data, AbstractTrackList<TextTrackImpl> tracks) {
            final SafeJsonObject jsonObject = new SafeJsonObject(data);
            // For example, a payload of {"track":{"uid":3}} yields uid 3, which is then matched
            // against the list's existing tracks.
            final int uid = new SafeJsonObject(jsonObject.getJSONObject("track")).getInt("uid");
            return new RemoveTextTrackEvent(type, EventUtils.extractEventDate(data), tracks.getMatchingTrack(uid));
        }
    };

    private RemoveTextTrackEvent(EventType<RemoveTrackEvent> type, Date timestamp, TextTrack track) {
        super(type, timestamp, track);
    }

    @Override
    public String toString() {
        return "texttrack.list.RemoveTrackEvent{ " + super.toString() + " }";
    }

    /**
     * The Java-side counterpart of FACTORY: the caller supplies the track directly, and the event
     * gets the current time.
     */
    public static RemoveTextTrackEvent create(TextTrack track) {
        return new RemoveTextTrackEvent(TextTrackListEventTypes.REMOVETRACK, new Date(), track);
    }
}
