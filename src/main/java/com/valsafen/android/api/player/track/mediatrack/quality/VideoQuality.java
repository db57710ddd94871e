/*
 * Quality that adds the frame rate, as a double, and the pixel height and width.
 */
package com.valsafen.android.api.player.track.mediatrack.quality;

public interface VideoQuality extends Quality {
    double getFrameRate();
    int getHeight();
    int getWidth();
}
