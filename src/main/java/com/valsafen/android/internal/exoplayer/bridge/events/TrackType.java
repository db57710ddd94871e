/*
 * Only video and audio are distinguished.
 */
package com.valsafen.android.internal.exoplayer.bridge.events;

/**
 * The kind of track an event is about.
 */
public enum TrackType {
    VIDEO, AUDIO
}
