/*
 * Works out the startup time of the current source from the time the source was set and the time
 * of the first playing event; a negative time counts as not yet known.
 */
package com.valsafen.android.internal.metrics;

import com.valsafen.android.api.metrics.Metrics;

/**
 * The playback metrics of the current source.
 */
public class MetricsImpl implements Metrics {
    private final long sourceChangeTime;
    private final long firstPlayingTime;

    /**
     * Both times come in as given, and a negative value marks a moment that has not happened yet.
     */
    MetricsImpl(long sourceChangeTime, long firstPlayingTime) {
        this.sourceChangeTime = sourceChangeTime;
        this.firstPlayingTime = firstPlayingTime;
    }

    /**
     * Milliseconds from setting the source to the first playing event, or -1 while it has not played.
     */
    public long getStartupTime() {
        // For example, 1000 and 1450 give 450. A negative value in either field gives -1.
        return sourceChangeTime < 0 || firstPlayingTime < 0 ? -1 : firstPlayingTime - sourceChangeTime;
    }
}
