/*
 * Media track typed by its quality kind Q. It reports the active quality, all qualities and the
 * targeted ones, and can be enabled or disabled.
 */
package com.valsafen.android.api.player.track.mediatrack;

import com.valsafen.android.api.player.track.Track;
import com.valsafen.android.api.player.track.mediatrack.quality.Quality;
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;

import java.util.List;

public interface MediaTrack<Q extends Quality> extends Track {
    Q getActiveQuality();
    QualityList<Q> getQualities();
    QualityList<Q> getTargetQualities();
    Q getTargetQuality();
    boolean isEnabled();
    void setEnabled(boolean enabled);
    /**
     * Both list overloads and setTargetQuality declare IllegalArgumentException, so an
     * implementation may reject a quality or a list it cannot use.
     */
    void setTargetQualities(QualityList<Q> qualities) throws IllegalArgumentException;
    void setTargetQualities(List<Q> qualities) throws IllegalArgumentException;
    void setTargetQuality(Q quality) throws IllegalArgumentException;
}
