// Stand-in for the VelnoDex SSAI SDK (com.velnodex, not served): a source that hands each notified payload to its listeners.
package com.velnodex.util.event;

import java.util.ArrayList;
import java.util.List;

public class EventSourceImpl<T> {
    private final List<EventListener<T>> listeners = new ArrayList<>();

    public void addListener(EventListener<T> listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener<T> listener) {
        listeners.remove(listener);
    }

    public void notify(T payload) {
        Event<T> event = new Event<>(payload);
        for (EventListener<T> l : new ArrayList<>(listeners)) l.handle(event);
    }
}
