/*
 * Kinds a CastError carries; separate from the player's error ErrorCode enum.
 */
package com.valsafen.android.api.cast.chromecast;

/**
 * The kind of a cast error.
 */
public enum ErrorCode {
    CANCEL, LOAD_MEDIA_FAILED, SESSION_START_FAILED, TIMEOUT, UNKNOWN
}
