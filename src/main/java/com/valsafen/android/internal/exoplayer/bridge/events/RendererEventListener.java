/*
 * Listens to video renderer events and uses only dropped-frame reports; the other callbacks do
 * nothing. It keeps a running total and forwards it to the forwarder after each report.
 */
package com.valsafen.android.internal.exoplayer.bridge.events;

import android.view.Surface;

import com.valsafen.exoplayer2.Format;
import com.valsafen.exoplayer2.decoder.DecoderCounters;
import com.valsafen.exoplayer2.video.VideoRendererEventListener;

public class RendererEventListener implements VideoRendererEventListener {
    private final EventForwarder forwarder;

    private int totalMetricsDropped;

    RendererEventListener(EventForwarder forwarder) {
        this.forwarder = forwarder;

        totalMetricsDropped = 0;
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {

    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onVideoInputFormatChanged(Format format) {

    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        // The forwarded value is cumulative, not per report: drops of 3 and then 2 forward 3 and
        // then 5, until reset sets the total back to zero.
        totalMetricsDropped += count;

        forwarder.onMetricsChange(totalMetricsDropped);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {

    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {

    }

    public void reset() {
        totalMetricsDropped = 0;
    }
}
