/*
 * States for reportPlayerState; STOPPED also closes any open buffering period.
 */
package com.altavex.smartstreaming;

public enum MMPlayerState {
    PLAYING, PAUSED, STOPPED
}
