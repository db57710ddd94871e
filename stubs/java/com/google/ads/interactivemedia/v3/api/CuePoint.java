// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): an ad break position of a stream.
package com.google.ads.interactivemedia.v3.api;

public interface CuePoint {
    double getStartTime();
    double getEndTime();
    boolean isPlayed();
}
