/*
 * Controls 360 playback: direction, stereo mode and vertical field of view can be read and set,
 * the state can only be read, and VR events are dispatched.
 */
package com.valsafen.android.api.vr;

import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.api.event.vr.VREvent;

public interface VR extends EventDispatcher<VREvent> {
    VRDirection getDirection();
    void setDirection(VRDirection direction);
    VRState getState();
    boolean getStereo();
    void setStereo(boolean stereo);
    double getVerticalFOV();
    void setVerticalFOV(double verticalFOV);
}
