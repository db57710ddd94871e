/*
 * Typed key for events; only its name is exposed publicly.
 */
package com.valsafen.android.api.event;

public interface EventType<E> {
    String getName();
}
