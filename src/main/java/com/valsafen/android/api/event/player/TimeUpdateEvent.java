/*
 * Player event carrying the current time, delivered to TIMEUPDATE listeners.
 */
package com.valsafen.android.api.event.player;

public interface TimeUpdateEvent extends PlayerEvent<TimeUpdateEvent> {
    double getCurrentTime();
}
