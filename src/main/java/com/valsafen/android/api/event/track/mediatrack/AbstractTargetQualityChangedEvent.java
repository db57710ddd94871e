/*
 * Quality event that also carries a QualityList of the same quality type Q. Both the audio and
 * video target-quality events extend it, while the active-quality events extend
 * QualityChangedEvent directly.
 */
package com.valsafen.android.api.event.track.mediatrack;

import com.valsafen.android.api.event.track.mediatrack.audio.QualityChangedEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.Quality;
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;

public interface AbstractTargetQualityChangedEvent<Q extends Quality, E> extends QualityChangedEvent<Q, E> {
    QualityList<Q> getQualities();
}
