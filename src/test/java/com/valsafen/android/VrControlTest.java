/*
 * Checks that VR settings are written to player.vr on the page, and that page events on player.vr
 * update the Java VR object and reach its listeners.
 */
package com.valsafen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.valsafen.android.api.event.vr.VREventTypes;
import com.valsafen.android.api.vr.VR;
import com.valsafen.android.api.vr.VRState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VrControlTest {

    @Test
    public void vrSettingsGoToThePageAndFollowItsEvents() {
        PlayerViewHarness h = new PlayerViewHarness();
        h.pageReady();
        VR vr = h.view.getPlayer().getVR();
        List<String> events = new ArrayList<>();
        vr.addEventListener(VREventTypes.STATECHANGE, e -> events.add(e.getType().getName()));

        vr.setVerticalFOV(75);
        // The FOV is sent as a double, so 75 appears as 75.0.
        assertEquals("player.vr.verticalFOV = 75.0", h.lastScript());
        // A vertical FOV of 200 is not taken; the getter still reports 75.
        vr.setVerticalFOV(200);
        assertEquals(75, vr.getVerticalFOV(), 0);

        vr.setStereo(true);
        assertEquals("player.vr.stereo = true", h.lastScript());
        // The stereochange event from the page decides what getStereo reports, even right after
        // the Java side set true.
        h.event("player.vr", "stereochange", "{\"stereo\":false}");
        assertFalse(vr.getStereo());

        // statechange names the state in lower case; it maps to VRState.PRESENTING and is passed
        // to STATECHANGE listeners with its type name.
        h.event("player.vr", "statechange", "{\"state\":\"presenting\"}");
        assertEquals(VRState.PRESENTING, vr.getState());
        assertEquals("statechange", events.get(0));
    }
}
