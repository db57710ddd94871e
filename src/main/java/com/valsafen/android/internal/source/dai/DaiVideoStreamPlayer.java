/*
 * Adapts the ad SDK's VideoStreamPlayer interface to the native player. The SDK asks it for
 * progress and volume and tells it to load, seek, pause and resume, and it relays timed user text
 * to the SDK's registered callbacks. A TIMEUPDATE listener, attached when a URL loads, caches the
 * current time that progress reports use. Loads are reported to an OnLoadedListener, which the
 * manager sets to itself. Once unload runs, most methods return early and every reference is
 * dropped.
 */
package com.valsafen.android.internal.source.dai;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.TimeUpdateEvent;
import com.valsafen.android.internal.player.PlayerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class DaiVideoStreamPlayer implements VideoStreamPlayer {

    /**
     * Receives the URL and subtitles the SDK passes to loadUrl.
     */
    interface OnLoadedListener {
        void onLoaded(String url, List<HashMap<String, String>> subtitles);
    }

    private PlayerImpl player;
    private List<VideoStreamPlayerCallback> videoStreamPlayerCallbacks = new ArrayList<>();
    /**
     * Last playback time in seconds from TIMEUPDATE events; 0 means not yet known, and
     * detachPlayerListener resets it to 0.
     */
    private double currentTime;
    private OnLoadedListener onLoadedListener;
    /**
     * Set by unload and never cleared, so an unloaded instance stays inert.
     */
    private boolean unloaded = false;

    DaiVideoStreamPlayer(PlayerImpl player) {
        this.player = player;
    }

    @Override
    public void addCallback(VideoStreamPlayerCallback videoStreamPlayerCallback) {
        if (unloaded) return;
        videoStreamPlayerCallbacks.add(videoStreamPlayerCallback);
    }

    void unload() {
        // The flag is set before the references are nulled so guarded methods stop using them.
        // detachPlayerListener must run while player and the callback list are still set, because
        // it uses both.
        unloaded = true;
        detachPlayerListener();
        timeUpdateListener = null;
        onLoadedListener = null;
        videoStreamPlayerCallbacks = null;
        player = null;
    }

    @Override
    public VideoProgressUpdate getContentProgress() {
        if (unloaded) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        // A zero time or duration is reported as not ready rather than as zero progress.
        if (currentTime == 0 || player.getDuration() == 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        // Seconds become milliseconds; for example, currentTime 12.5 and duration 60 give 12500
        // and 60000.
        return new VideoProgressUpdate(Double.valueOf(1000 * currentTime).longValue(),
            Double.valueOf(1000 * player.getDuration()).longValue());
    }

    @Override
    public int getVolume() {
        if (unloaded) {
            return 0;
        }
        // Player volume becomes a whole percentage; for example, 0.75 gives 75, and any fraction
        // is cut off.
        return (int) (100 * player.getVolume());
    }

    @Override
    public void loadUrl(String url, List<HashMap<String, String>> subtitles) {
        if (unloaded) {
            return;
        }
        // Time tracking starts only once a stream is loaded.
        player.addEventListener(PlayerEventTypes.TIMEUPDATE, timeUpdateListener);
        if (onLoadedListener != null) {
            onLoadedListener.onLoaded(url, subtitles);
        }
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void removeCallback(VideoStreamPlayerCallback videoStreamPlayerCallback) {
        if (unloaded) return;
        videoStreamPlayerCallbacks.remove(videoStreamPlayerCallback);
    }

    @Override
    public void resume() {
        player.play();
    }

    @Override
    public void seek(long seekSeconds) {
        if (unloaded) {
            return;
        }
        // Milliseconds to seconds; for example, 12345 becomes 12.345.
        player.setCurrentTime(seekSeconds / 1000.0);
    }

    @Override
    public void onAdBreakStarted() {
    }

    @Override
    public void onAdBreakEnded() {
    }

    @Override
    public void onAdPeriodStarted() {
    }

    @Override
    public void onAdPeriodEnded() {
    }

    void setOnLoadedListener(OnLoadedListener listener) {
        onLoadedListener = listener;
    }

    void notifyUserTextReceived(String userText) {
        if (unloaded) return;
        for (VideoStreamPlayerCallback videoStreamPlayerCallback : videoStreamPlayerCallbacks) {
            videoStreamPlayerCallback.onUserTextReceived(userText);
        }
    }

    /**
     * Kept in a field so the same instance that loadUrl adds is the one detachPlayerListener
     * removes.
     */
    private EventListener<TimeUpdateEvent> timeUpdateListener = new EventListener<TimeUpdateEvent>() {
        @Override
        public void handleEvent(TimeUpdateEvent event) {
            currentTime = event.getCurrentTime();
        }
    };

    /**
     * Besides removing the time listener, this also clears the registered callbacks and the cached
     * time.
     */
    void detachPlayerListener() {
        player.removeEventListener(PlayerEventTypes.TIMEUPDATE, timeUpdateListener);
        videoStreamPlayerCallbacks.clear();
        currentTime = 0;
    }
}
