/*
 * Pairs an event type with optional text; the one-argument constructor leaves data null for events
 * without a payload.
 */
package com.valsafen.android.internal.exoplayer.bridge.events;

/**
 * A native player event as sent to JavaScript (Gson: type and its data as text).
 */
public class PlayerEvent2 {
    private final EventType2 type;
    private final String data;

    public PlayerEvent2(EventType2 type) {
        this(type, null);
    }

    public PlayerEvent2(EventType2 type, String data) {
        this.type = type;
        this.data = data;
    }
}
