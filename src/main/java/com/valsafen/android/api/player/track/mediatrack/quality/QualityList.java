/*
 * Indexed, iterable list of qualities of type Q, read with length and getItem.
 */
package com.valsafen.android.api.player.track.mediatrack.quality;

public interface QualityList<Q extends Quality> extends Iterable<Q> {
    int length();

    Q getItem(int index);
}
