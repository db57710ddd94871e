// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served): the app's player of a DAI stream, driven by the stream manager.
package com.google.ads.interactivemedia.v3.api.player;

import java.util.HashMap;
import java.util.List;

public interface VideoStreamPlayer {
    interface VideoStreamPlayerCallback {
        void onUserTextReceived(String userText);
    }

    void addCallback(VideoStreamPlayerCallback callback);
    void removeCallback(VideoStreamPlayerCallback callback);
    VideoProgressUpdate getContentProgress();
    int getVolume();
    void loadUrl(String url, List<HashMap<String, String>> subtitles);
    void pause();
    void resume();
    void seek(long timeMs);
    void onAdBreakStarted();
    void onAdBreakEnded();
    void onAdPeriodStarted();
    void onAdPeriodEnded();
}
