// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): where an ad sits in its pod.
package com.google.ads.interactivemedia.v3.api;

public interface AdPodInfo {
    int getTotalAds();
    int getAdPosition();
    boolean isBumper();
    double getMaxDuration();
    int getPodIndex();
    double getTimeOffset();
}
