/*
 * Holds the three VR event types. Each one passes its internal event class's FACTORY and also that
 * class's JS_PROCESSOR_FUNC to DefaultEventType.
 */
package com.valsafen.android.api.event.vr;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.vr.VrDirectionChangeEvent;
import com.valsafen.android.internal.event.vr.VrStateChangeEvent;
import com.valsafen.android.internal.event.vr.VrStereoChangeEvent;

public class VREventTypes {
    /**
     * The public type is DirectionChangeEvent, while the factory comes from VrDirectionChangeEvent
     * in the internal package; the other two constants follow the same split.
     */
    public static final EventType<DirectionChangeEvent> DIRECTIONCHANGE =
            new DefaultEventType<>("directionchange", VrDirectionChangeEvent.FACTORY, VrDirectionChangeEvent.JS_PROCESSOR_FUNC);
    public static final EventType<StateChangeEvent> STATECHANGE =
            new DefaultEventType<>("statechange", VrStateChangeEvent.FACTORY, VrStateChangeEvent.JS_PROCESSOR_FUNC);
    public static final EventType<StereoChangeEvent> STEREOCHANGE =
            new DefaultEventType<>("stereochange", VrStereoChangeEvent.FACTORY, VrStereoChangeEvent.JS_PROCESSOR_FUNC);
}
