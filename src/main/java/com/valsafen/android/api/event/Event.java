/*
 * Base event, generic over its own concrete type so that getType returns a matching EventType.
 */
package com.valsafen.android.api.event;

import java.util.Date;

public interface Event<E> {
    EventType<E> getType();

    Date getDate();
}
