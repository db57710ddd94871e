/*
 * Measures time to first playback per source as a source-change pre-processor: handleNewSource
 * records the start and subscribes to PLAYING, and the listener records the first playing time.
 * Both are elapsedRealtime milliseconds, -1 meaning not yet recorded, and getMetrics hands the
 * pair to MetricsImpl.
 */
package com.valsafen.android.internal.metrics;

import android.os.SystemClock;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.PlayingEvent;
import com.valsafen.android.api.metrics.Metrics;
import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.internal.player.AsyncSourceChangePreProcessor;
import com.valsafen.android.internal.player.PlayerImpl;

/**
 * Times each source from being set to its first playing event.
 */
public class MetricsController implements AsyncSourceChangePreProcessor {
    private final PlayerImpl player;
    private long sourceChangeTime = -1;
    private long firstPlayingTime = -1;
    private final EventListener<PlayingEvent> playingListener = new EventListener<PlayingEvent>() {
        @Override
        public void handleEvent(PlayingEvent event) {
            // Only the first PLAYING after a source change counts, and only while a change is
            // being timed.
            if (firstPlayingTime < 0 && sourceChangeTime >= 0) firstPlayingTime = SystemClock.elapsedRealtime();
        }
    };

    public MetricsController(PlayerImpl player) {
        this.player = player;
    }

    /**
     * Starts timing the new source; the source is handed on unchanged.
     */
    @Override
    public void handleNewSource(SourceDescription source, RequestCallback<SourceDescription> callback) {
        // Unsubscribes first, so a second source change does not register the listener twice.
        resetMetricsTimer();
        sourceChangeTime = SystemClock.elapsedRealtime();
        player.addEventListener(PlayerEventTypes.PLAYING, playingListener);
        callback.handleResult(source);
    }

    public void resetMetricsTimer() {
        // Stops timing: the listener is dropped and both times return to -1.
        player.removeEventListener(PlayerEventTypes.PLAYING, playingListener);
        sourceChangeTime = -1;
        firstPlayingTime = -1;
    }

    public Metrics getMetrics() {
        return new MetricsImpl(sourceChangeTime, firstPlayingTime);
    }
}
