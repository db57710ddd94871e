/*
 * Public constants for the player's event types. Each is built from a lower-case name and the
 * matching PlayerEvents entry, for use with EventDispatcher.addEventListener. The type parameter
 * of each constant fixes which event interface its listeners receive. For example, TIMEUPDATE
 * hands out a TimeUpdateEvent with getCurrentTime.
 */
package com.valsafen.android.api.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.player.PlayerEvents;

public class PlayerEventTypes {
    /**
     * No registry is kept here, unlike in the track event classes; each constant stands alone.
     */
    public static final EventType<SourceChangeEvent> SOURCECHANGE = new DefaultEventType<>("sourcechange", PlayerEvents.SOURCE_CHANGE);
    public static final EventType<DurationChangeEvent> DURATIONCHANGE = new DefaultEventType<>("durationchange", PlayerEvents.DURATION_CHANGE);
    public static final EventType<VolumeChangeEvent> VOLUMECHANGE = new DefaultEventType<>("volumechange", PlayerEvents.VOLUME_CHANGE);
    public static final EventType<EndedEvent> ENDED = new DefaultEventType<>("ended", PlayerEvents.ENDED);
    public static final EventType<PauseEvent> PAUSE = new DefaultEventType<>("pause", PlayerEvents.PAUSE);
    public static final EventType<PlayEvent> PLAY = new DefaultEventType<>("play", PlayerEvents.PLAY);
    public static final EventType<PlayingEvent> PLAYING = new DefaultEventType<>("playing", PlayerEvents.PLAYING);
    public static final EventType<ReadyStateChangeEvent> READYSTATECHANGE = new DefaultEventType<>("readystatechange", PlayerEvents.READY_STATE_CHANGE);
    public static final EventType<SeekingEvent> SEEKING = new DefaultEventType<>("seeking", PlayerEvents.SEEKING);
    public static final EventType<SeekedEvent> SEEKED = new DefaultEventType<>("seeked", PlayerEvents.SEEKED);
    public static final EventType<RateChangeEvent> RATECHANGE = new DefaultEventType<>("ratechange", PlayerEvents.RATE_CHANGE);
    /**
     * Shares the name "error" with ChromecastEventTypes.ERROR, but it is a distinct constant with
     * a different event interface.
     */
    public static final EventType<ErrorEvent> ERROR = new DefaultEventType<>("error", PlayerEvents.ERROR);
    public static final EventType<TimeUpdateEvent> TIMEUPDATE = new DefaultEventType<>("timeupdate", PlayerEvents.TIME_UPDATE);
}
