// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): the loader that asks the ad servers for ads and streams.
package com.google.ads.interactivemedia.v3.api;

public interface AdsLoader {
    interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    void addAdsLoadedListener(AdsLoadedListener listener);
    void removeAdsLoadedListener(AdsLoadedListener listener);
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);
    void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);
    void requestAds(AdsRequest request);
    String requestStream(StreamRequest request);
    void contentComplete();
    void release();
}
