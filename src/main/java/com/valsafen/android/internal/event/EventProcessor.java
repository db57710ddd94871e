/*
 * Lets internal code keep its state in step with events, as AdsController does with its ad-break
 * flag.
 */
package com.valsafen.android.internal.event;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

/**
 * Internal handler that runs before the listeners and also gets the raw event data.
 */
public interface EventProcessor<E extends Event> extends EventHandlerInterface<E> {
    void handle(E event, SafeJsonObject data);
}
