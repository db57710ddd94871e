/*
 * Builds a typed event from its type and raw JSON; the player and Chromecast factories use only
 * those two arguments.
 */
package com.valsafen.android.internal.event;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.internal.util.JavaScriptExecutor;

import org.json.JSONObject;

public interface EventFactory<E extends Event, D extends EventDispatcher> {
    E createEvent(JavaScriptExecutor javaScript, DefaultEventType<E, D> type, JSONObject data, D dispatcher);
}
