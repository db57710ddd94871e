/*
 * Models a VR state change as an event carrying only its type and timestamp, built by the static
 * factory from the event JSON.
 */
package com.valsafen.android.internal.event.vr;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.vr.StateChangeEvent;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.vr.VRController;

import java.util.Date;

import org.json.JSONObject;

/**
 * {@link StateChangeEvent} implementation.
 */
public class VrStateChangeEvent extends VrBaseEvent<StateChangeEvent> implements StateChangeEvent {

    /**
     * Dotted path of the JavaScript processor function associated with state change events.
     */
    public static final String JS_PROCESSOR_FUNC = "valsafenEventProcessors.vr_StateChangeEvent_processor";
    /**
     * Builds events from the JSON date alone; the executor and controller arguments are not read,
     * so no state details are attached to the resulting event.
     */
    public static final EventFactory<StateChangeEvent, VRController> FACTORY = new EventFactory<StateChangeEvent, VRController>() {

        @Override
        public StateChangeEvent createEvent(
                JavaScriptExecutor jsExecutor,
                DefaultEventType<StateChangeEvent, VRController> eventType,
                JSONObject eventJson,
                VRController vrController) {

            return new VrStateChangeEvent(eventType, EventUtils.extractEventDate(eventJson));
        }
    };

    private VrStateChangeEvent(EventType<StateChangeEvent> eventType, Date eventTimeStamp) {
        super(eventType, eventTimeStamp);
    }
}
