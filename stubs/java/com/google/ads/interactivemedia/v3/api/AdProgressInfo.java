// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): the progress of the playing ad.
package com.google.ads.interactivemedia.v3.api;

public interface AdProgressInfo {
    double getAdBreakDuration();
    double getAdPeriodDuration();
    double getDuration();
    int getAdPosition();
    double getCurrentTime();
    int getTotalAds();
}
