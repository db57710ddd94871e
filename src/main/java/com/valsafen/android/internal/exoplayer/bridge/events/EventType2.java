/*
 * Names every kind of event a PlayerEvent2 can carry to the page, from playback changes such as
 * PLAY or SEEKED to DRM errors.
 */
package com.valsafen.android.internal.exoplayer.bridge.events;

/**
 * The native player events sent to JavaScript; the last nine are DRM errors (MediaCodec crypto error codes 1 to 9).
 */
public enum EventType2 {
    DURATION_CHANGE, ENDED, ERROR, METRICS_CHANGE, PAUSE, PLAY, PLAYING, SEEKED, WAITING,
    NO_KEY, KEY_EXPIRED, RESOURCE_BUSY, INSUFFICIENT_OUTPUT_PROTECTION, SESSION_NOT_OPENED, UNSUPPORTED_OPERATION,
    INSUFFICIENT_SECURITY, FRAME_TOO_LARGE, LOST_STATE
}
