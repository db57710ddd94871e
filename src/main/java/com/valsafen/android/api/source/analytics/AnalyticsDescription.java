/*
 * Each implementation reports through getIntegration which AnalyticsIntegration it configures.
 */
package com.valsafen.android.api.source.analytics;

/**
 * The settings of one analytics integration of a source or player.
 */
public interface AnalyticsDescription {
    AnalyticsIntegration getIntegration();
}
