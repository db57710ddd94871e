// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): the manager of one DAI stream's ads; the SDK or a test supplies it.
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

public interface StreamManager {
    void init();
    void destroy();
    String getStreamId();
    AdProgressInfo getAdProgressInfo();
    List<CuePoint> getCuePoints();
    double getContentTimeForStreamTime(double streamTime);
    double getStreamTimeForContentTime(double contentTime);
    CuePoint getPreviousCuePointForStreamTime(double streamTime);
    void addAdEventListener(AdEvent.AdEventListener listener);
    void removeAdEventListener(AdEvent.AdEventListener listener);
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);
    void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);
}
