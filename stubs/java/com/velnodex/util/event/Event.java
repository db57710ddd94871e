// Stand-in for the VelnoDex SSAI SDK (com.velnodex, not served): an event carrying one payload.
package com.velnodex.util.event;

public class Event<T> {
    private final T payload;

    public Event(T payload) {
        this.payload = payload;
    }

    public T getPayload() {
        return payload;
    }
}
