/*
 * Signals a missing shared player setup, always with the same fixed message.
 */
package com.valsafen.android.internal;

/**
 * Thrown where the player's shared setup (e.g. its web view) is gone or not available.
 */
public class GlobalSetupException extends Exception {
    public GlobalSetupException() {
        super("The player's global setup is not available");
    }
}
