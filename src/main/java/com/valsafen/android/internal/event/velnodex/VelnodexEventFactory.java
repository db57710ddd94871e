package com.valsafen.android.internal.event.velnodex;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.velnodex.SessionChangedEvent;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;

import java.util.Date;

import org.json.JSONObject;

import velnodex.VelnodexManager;

/**
 * VelnodexEvent implementation.
 */
public class VelnodexEventFactory extends VelnodexBaseEvent<SessionChangedEvent> implements SessionChangedEvent {

    /**
     * Builds SessionChangedEvent instances from the event JSON. Only the event date is read;
     * jsExecutor and velnodexManager are ignored, so the event carries no session data of its own.
     */
    public static final EventFactory<SessionChangedEvent, VelnodexManager> FACTORY = new EventFactory<SessionChangedEvent, VelnodexManager>() {

        @Override
        public SessionChangedEvent createEvent(
                JavaScriptExecutor jsExecutor,
                DefaultEventType<SessionChangedEvent, VelnodexManager> eventType,
                JSONObject eventJson,
                VelnodexManager velnodexManager) {
            return new VelnodexEventFactory(eventType, EventUtils.extractEventDate(eventJson));
        }
    };

    /**
     * Private, so instances come only from FACTORY.
     */
    private VelnodexEventFactory(EventType<SessionChangedEvent> eventType, Date eventTimeStamp) {
        super(eventType, eventTimeStamp);
    }
}
