// Test double of the Moat SDK, which MoatAdTracker finds by reflection under its namespace ("tst" here).
package com.moat.analytics.mobile.tst;

/**
 * Plain public flags with no behaviour; nothing shown reads them, since MoatAnalytics.start
 * ignores its options.
 */
public class MoatOptions {
    public boolean disableAdIdCollection;
    public boolean disableLocationServices;
    public boolean loggingEnabled;
}
