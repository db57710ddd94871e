/*
 * Keeps a Java-side copy of the player's VR direction, stereo flag, vertical field of view and
 * state, and mirrors changes to the JavaScript object reached through getJsRef(). Each setter
 * updates the cached field and runs a JavaScript assignment through the executor. The event
 * processors registered in the constructor overwrite direction, stereo and state whenever the page
 * reports a change. Listener registration is delegated to the shared dispatcher, with this
 * controller as the source. The getters return only what the last setter call or the last received
 * event stored; they never query the page.
 */
package com.valsafen.android.internal.vr;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.vr.VREvent;
import com.valsafen.android.api.event.vr.VREventTypes;
import com.valsafen.android.api.vr.VR;
import com.valsafen.android.api.vr.VRDirection;
import com.valsafen.android.api.vr.VRState;
import com.valsafen.android.internal.event.EventProcessor;
import com.valsafen.android.internal.event.InternalEventDispatcher;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.util.LiteEventUtils;
import com.valsafen.android.internal.util.gson.GsonManager;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;
import com.valsafen.android.internal.util.JavaScriptExecutor;

/**
 * VR API implementation.
 */
public class VRController implements VR, InternalEventDispatcher<VREvent> {

    private final JavaScriptExecutor javaScript;
    private final AbstractJavaScriptEventDispatcher playerEventDispatcher;

    private boolean stereo = false;
    /**
     * Starts at 0.0 and only setVerticalFOV changes it; no event processor updates it from the
     * page.
     */
    private double verticalFOV;
    private VRDirection direction;
    /**
     * Stays UNAVAILABLE until the first STATECHANGE event arrives.
     */
    private VRState state = VRState.UNAVAILABLE;

    /**
     * Prefix for every generated statement, e.g. setStereo(true) runs "player.vr.stereo = true".
     */
    private String PLAYER_VR_JS = "player.vr";

    public VRController(AbstractJavaScriptEventDispatcher playerEventDispatcher, JavaScriptExecutor javaScript) {
        this.playerEventDispatcher = playerEventDispatcher;
        this.javaScript = javaScript;
        // An all-zero direction means getDirection has a value before any setter call or
        // DIRECTIONCHANGE event.
        direction = new VRDirection(0.0,0.0,0.0);
        // Runs once per instance, so each controller attaches its three processors to the
        // dispatcher exactly once.
        registerEventProcessors();
    }

    @Override
    public <T extends VREvent> void addEventListener(EventType<T> type, EventListener<? super T> listener) {
        playerEventDispatcher.addEventListener(this, type, listener);
    }

    @Override
    public VRDirection getDirection() {
        return this.direction;
    }

    @Override
    public String getJsRef() {
        return PLAYER_VR_JS;
    }

    @Override
    public AbstractJavaScriptEventDispatcher getPlayerEventDispatcher() {
        return playerEventDispatcher;
    }

    @Override
    public VRState getState() {
        return this.state;
    }

    @Override
    public boolean getStereo() {
        return this.stereo;
    }

    @Override
    public double getVerticalFOV() {
        return this.verticalFOV;
    }

    @Override
    public <T extends VREvent> void removeEventListener(EventType<T> type, EventListener<? super T> listener) {
        playerEventDispatcher.removeEventListener(this, type, listener);
    }

    @Override
    public void setDirection(VRDirection direction) {
        // A null direction is ignored, so neither the cache nor the page changes.
        if (direction == null){
            return;
        }
        this.direction = direction;
        // The direction is sent as Gson JSON, producing a statement like player.vr.direction =
        // {...}.
        javaScript.execute(getJsRef() + ".direction = " + GsonManager.toJson(direction));
    }

    @Override
    public void setStereo(boolean stereo) {
        javaScript.execute(PLAYER_VR_JS + ".stereo = " + stereo);
        this.stereo = stereo;
    }

    @Override
    public void setVerticalFOV(double verticalFOV) {
        // The range 0 to 180 is inclusive: 180 is applied, while 200 or -1 returns silently and
        // keeps the previous value.
        if (verticalFOV < 0 || verticalFOV > 180){
            return ;
        }
        this.verticalFOV = verticalFOV;
        javaScript.execute(getJsRef() + ".verticalFOV = " + verticalFOV);
    }

    private void registerEventProcessors() {
        playerEventDispatcher.addEventProcessor(this, VREventTypes.DIRECTIONCHANGE, new EventProcessor() {
            @Override
            public void handle(Event event, SafeJsonObject data) {
                // Replaces the cached direction with the object parsed from the "direction" key of
                // the event payload.
                direction = LiteEventUtils.parseObjectFromLiteData(data, "direction", VRDirection.class);
            }
        });
        playerEventDispatcher.addEventProcessor(this, VREventTypes.STEREOCHANGE, new EventProcessor() {
            @Override
            public void handle(Event event, SafeJsonObject data) {
                // The page is the source of truth here, so a stereo change made in JavaScript
                // overrides the last setStereo call.
                stereo = LiteEventUtils.extractBooleanFromLiteData(data, "stereo");
            }
        });
        playerEventDispatcher.addEventProcessor(this, VREventTypes.STATECHANGE, new EventProcessor() {
            @Override
            public void handle(Event event, SafeJsonObject data) {
                state = LiteEventUtils.parseObjectFromLiteData(data, "state", VRState.class);
            }
        });
    }

}
