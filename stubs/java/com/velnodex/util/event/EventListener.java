// Stand-in for the VelnoDex SSAI SDK (com.velnodex, not served): a listener of events of one payload type.
package com.velnodex.util.event;

public interface EventListener<T> {
    void handle(Event<T> event);
}
