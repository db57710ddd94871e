/*
 * A single callback receives the session id as a boxed Integer, so it may be null, plus an
 * initialization status and a message.
 */
package com.altavex.smartstreaming;

/**
 * Told when a session has been set up, with its id, status and a message.
 */
public interface MMSmartStreamingObserver {
    void sessionInitializationCompleted(Integer sessionId, MMSmartStreamingInitializationStatus status, String message);
}
