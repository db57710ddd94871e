/*
 * Keys for reportMetricValue, which stores each one under "metric." plus its name.
 */
package com.altavex.smartstreaming;

/**
 * Metrics an app may report itself instead of letting the SDK work them out.
 */
public enum MMOverridableMetric {
    Latency, ServerAddress, DurationWatched, CDN
}
