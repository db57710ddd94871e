/*
 * Player event carrying a duration value, delivered to DURATIONCHANGE listeners.
 */
package com.valsafen.android.api.event.player;

public interface DurationChangeEvent extends PlayerEvent<DurationChangeEvent> {
    double getDuration();
}
