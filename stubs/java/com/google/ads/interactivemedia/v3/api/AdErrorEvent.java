// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): the event that carries an AdError.
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {
    AdError getError();

    interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }
}
