/*
 * Quality that adds the audio sampling rate, as a long, to the fields of Quality.
 */
package com.valsafen.android.api.player.track.mediatrack.quality;

public interface AudioQuality extends Quality {
    long getAudioSamplingRate();
}
