// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): a companion ad of an ad.
package com.google.ads.interactivemedia.v3.api;

public interface CompanionAd {
    String getResourceValue();
    int getHeight();
    int getWidth();
}
