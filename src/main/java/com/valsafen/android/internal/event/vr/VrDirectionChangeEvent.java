/*
 * Represents a VR direction change as a bare event: its static factory turns incoming event JSON
 * into an instance that holds only the event type and the date read from that JSON.
 */
package com.valsafen.android.internal.event.vr;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.vr.DirectionChangeEvent;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.vr.VRController;

import java.util.Date;

import org.json.JSONObject;

/**
 * {@link com.valsafen.android.api.event.vr.DirectionChangeEvent} implementation.
 */
public class VrDirectionChangeEvent extends VrBaseEvent<DirectionChangeEvent> implements DirectionChangeEvent {

    /**
     * Fully qualified name of the JavaScript processor function for direction change events.
     */
    public static final String JS_PROCESSOR_FUNC = "valsafenEventProcessors.vr_DirectionChangeEvent_processor";
    /**
     * Ignores the JavaScript executor and the VR controller and takes only the date from the JSON,
     * so the event carries no direction data of its own.
     */
    public static final EventFactory<DirectionChangeEvent, VRController> FACTORY = new EventFactory<DirectionChangeEvent, VRController>() {

        @Override
        public DirectionChangeEvent createEvent(
                JavaScriptExecutor jsExecutor,
                DefaultEventType<DirectionChangeEvent, VRController> eventType,
                JSONObject eventJson,
                VRController vrController) {

            return new VrDirectionChangeEvent(eventType, EventUtils.extractEventDate(eventJson));
        }
    };

    private VrDirectionChangeEvent(EventType<DirectionChangeEvent> eventType, Date eventTimeStamp) {
        super(eventType, eventTimeStamp);
    }
}
