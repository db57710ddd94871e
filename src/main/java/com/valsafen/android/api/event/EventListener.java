/*
 * Public listener that is also an internal EventHandlerInterface, so it can be passed to internal
 * handling code.
 */
package com.valsafen.android.api.event;

import com.valsafen.android.internal.event.EventHandlerInterface;

public interface EventListener<E extends Event> extends EventHandlerInterface<E> {
    void handleEvent(E event);
}
