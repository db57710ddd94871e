/*
 * Holds the handlers of one dispatcher, as one copy-on-write list per event type. It answers the
 * queries the JS dispatcher needs: whether a type has handlers, which type object goes with a
 * name, and a snapshot of a type's handlers.
 */
package com.valsafen.android.internal.event;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class DispatcherListenerMap<E extends Event, EL extends EventHandlerInterface> {

    /**
     * Lists are emptied but never removed, so a type can remain a key with no handlers, and
     * getType still finds it by name.
     */
    private final Map<EventType, CopyOnWriteArrayList<EL>> listeners = new HashMap<>();
    private final InternalEventDispatcher<? super E> dispatcher;

    DispatcherListenerMap(InternalEventDispatcher<? super E> dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void addListener(EventType<E> type, EL listener) {
        // An emptied list is replaced by a new one, which loses nothing since it held no handlers.
        if (!hasListeners(type)) {
            this.listeners.put(type, new CopyOnWriteArrayList());
        }
        this.listeners.get(type).add(listener);
    }

    public InternalEventDispatcher< ? super E> getDispatcher() {
        return dispatcher;
    }

    public List<EL> getListenersCopy(EventType<E> type) {
        List<EL> list = listeners.get(type);
        // Returns a fresh list on every call, empty for an unknown type, so callers may iterate
        // while handlers change.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public EventType<E> getType(String name) {
        // Linear scan by name. If two distinct type objects share a name, the first one in HashMap
        // order is returned.
        for (EventType<E> eventType : this.listeners.keySet()) {
            if (eventType.getName().equals(name)) {
                return eventType;
            }
        }
        return null;
    }

    public <E extends Event> boolean hasListeners(EventType<E> type) {
        // A type whose list was emptied by removeListener has no listeners any more.
        return this.listeners.get(type) != null && !this.listeners.get(type).isEmpty();
    }

    public void removeListener(EventType<E> type, EL listener) {
        List<EL> eventHandlerInterfaces = this.listeners.get(type);
        if (eventHandlerInterfaces != null) {
            // Removes only the first equal entry, so a handler added twice needs two removals.
            eventHandlerInterfaces.remove(listener);
        }
    }
}
