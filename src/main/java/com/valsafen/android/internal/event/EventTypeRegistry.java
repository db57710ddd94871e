/*
 * Looks up event types by name for one dispatcher kind. Registering under a name already in use
 * replaces the earlier type, and from throws IllegalArgumentException for an unknown name instead
 * of returning null.
 */
package com.valsafen.android.internal.event;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.api.event.EventType;

import java.util.HashMap;
import java.util.Map;

public class EventTypeRegistry<E extends Event, D extends EventDispatcher> {

    private Map<String, DefaultEventType<? extends E, D>> eventTypes = new HashMap<>();

    public <T extends E> DefaultEventType<T, D> from(String name) {
        // The cast is unchecked, so a T that does not match the registered type shows up only
        // later as a ClassCastException where the event is used.
        DefaultEventType<T, D> eventType = (DefaultEventType<T, D>) this.eventTypes.get(name);
        if (eventType == null) {
            throw new IllegalArgumentException("No EventTypes found for name [" + name + "]");
        }
        return eventType;
    }

    public <T extends E> EventType<T> register(DefaultEventType<T, D> eventType) {
        eventTypes.put(eventType.getName(), eventType);
        return eventType;
    }

}
