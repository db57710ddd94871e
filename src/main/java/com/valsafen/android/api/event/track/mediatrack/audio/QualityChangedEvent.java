/*
 * Generic track event giving one quality of type Q. Video quality events extend it too, even
 * though it sits in the audio package.
 */
package com.valsafen.android.api.event.track.mediatrack.audio;

import com.valsafen.android.api.event.track.TrackEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.Quality;

public interface QualityChangedEvent<Q extends Quality, E> extends TrackEvent<E> {
    Q getQuality();
}
