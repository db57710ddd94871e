// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): the manager of loaded client-side ads; the SDK or a test supplies it.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.List;

public interface AdsManager {
    void init(AdsRenderingSettings settings);
    void start();
    void pause();
    void resume();
    void skip();
    void discardAdBreak();
    void destroy();
    Ad getCurrentAd();
    List<Float> getAdCuePoints();
    VideoProgressUpdate getAdProgress();
    void addAdEventListener(AdEvent.AdEventListener listener);
    void removeAdEventListener(AdEvent.AdEventListener listener);
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);
    void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);
}
