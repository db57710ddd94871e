/*
 * Indexed, iterable list of media tracks: length gives the count and getItem reads one track by
 * index.
 */
package com.valsafen.android.api.player.track.mediatrack;

import com.valsafen.android.api.player.track.mediatrack.quality.Quality;

public interface MediaTrackList<Q extends Quality> extends Iterable<MediaTrack<Q>> {
    int length();

    MediaTrack<Q> getItem(int index);
}
