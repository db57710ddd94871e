/*
 * Carries a single dropped-video-frame count that is fixed at construction.
 */
package com.valsafen.android.internal.exoplayer;

/**
 * The dropped video frames so far, as sent to JavaScript.
 */
public class DroppedFramesMetrics {
    private final int droppedVideoFrames;

    public DroppedFramesMetrics(int droppedVideoFrames) {
        this.droppedVideoFrames = droppedVideoFrames;
    }
}
