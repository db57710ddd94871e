package com.valsafen.android.internal.event;

import com.valsafen.android.api.event.Event;

/**
 * Common type of listeners and processors, so one map class can hold either.
 */
public interface EventHandlerInterface<E extends Event> {
}
