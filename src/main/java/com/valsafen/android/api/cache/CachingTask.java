/*
 * Read-only view of one offline download: its status, its progress fraction, and two notification
 * ids, one for progress and one for status.
 */
package com.valsafen.android.api.cache;

/**
 * A download of a source for offline playback, with the ids of its notifications.
 */
public interface CachingTask {
    CachingTaskStatus getStatus();

    /**
     * The part cached so far, from 0 to 1.
     */
    double getPercentageCached();

    int getProgressNotificationId();

    int getStatusNotificationId();
}
