/*
 * Represents a VR stereo mode change as a minimal event; the static factory creates it from
 * incoming JSON and keeps just the event type and date.
 */
package com.valsafen.android.internal.event.vr;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.vr.StereoChangeEvent;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.vr.VRController;

import java.util.Date;

import org.json.JSONObject;

/**
 * Implementation of {@link StereoChangeEvent}.
 */
public class VrStereoChangeEvent extends VrBaseEvent<StereoChangeEvent> implements StereoChangeEvent {

    /**
     * Names the JavaScript processor function registered for stereo change events.
     */
    public static final String JS_PROCESSOR_FUNC = "valsafenEventProcessors.vr_StereoChangeEvent_processor";
    /**
     * Only EventUtils.extractEventDate reads the JSON; the executor and VR controller are not
     * read, so no stereo details are copied into the event.
     */
    public static final EventFactory<StereoChangeEvent, VRController> FACTORY = new EventFactory<StereoChangeEvent, VRController>() {

        @Override
        public StereoChangeEvent createEvent(
                JavaScriptExecutor jsExecutor,
                DefaultEventType<StereoChangeEvent, VRController> eventType,
                JSONObject eventJson,
                VRController vrController) {

            return new VrStereoChangeEvent(eventType, EventUtils.extractEventDate(eventJson));
        }
    };

    private VrStereoChangeEvent(EventType<StereoChangeEvent> eventType, Date eventTimeStamp) {
        super(eventType, eventTimeStamp);
    }
}
