package com.valsafen.android.api.abr;

/**
 * Adaptive bitrate settings of the player.
 */
public interface Abr {
}
