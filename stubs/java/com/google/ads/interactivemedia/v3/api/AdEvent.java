// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): an ad event of the stream or ads manager.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    AdEventType getType();
    Ad getAd();

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    enum AdEventType {
        ALL_ADS_COMPLETED, AD_BREAK_ENDED, AD_BREAK_READY, AD_BREAK_STARTED, AD_BUFFERING, AD_PERIOD_ENDED,
        AD_PERIOD_STARTED, AD_PROGRESS, CLICKED, COMPLETED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED,
        CUEPOINTS_CHANGED, FIRST_QUARTILE, LOADED, LOG, MIDPOINT, PAUSED, RESUMED, SKIPPED, STARTED, TAPPED,
        THIRD_QUARTILE
    }
}
