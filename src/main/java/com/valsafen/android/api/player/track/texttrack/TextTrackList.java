/*
 * Indexed, iterable list of text tracks, read with length and getItem.
 */
package com.valsafen.android.api.player.track.texttrack;

public interface TextTrackList extends Iterable<TextTrack> {
    int length();

    TextTrack getItem(int index);
}
