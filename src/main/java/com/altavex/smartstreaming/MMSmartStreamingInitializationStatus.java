/*
 * Outcome of a session setup, passed to MMSmartStreamingObserver with the session id.
 */
package com.altavex.smartstreaming;

public enum MMSmartStreamingInitializationStatus {
    Success, Pending, Cancelled, Failure
}
