/*
 * Text track that holds two cue lists, getCues and getActiveCues, plus its format, source and
 * ready state. The mode is the only value that can be set.
 */
package com.valsafen.android.api.player.track.texttrack;

import com.valsafen.android.api.player.track.Track;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.api.util.SimpleList;

public interface TextTrack extends Track {
    SimpleList<TextTrackCue> getCues();
    SimpleList<TextTrackCue> getActiveCues();
    String getInBandMetadataTrackDispatchType();
    /**
     * getMode and setMode use TextTrackMode, whose from method returns null for an unknown mode
     * name.
     */
    TextTrackMode getMode();
    void setMode(TextTrackMode mode);
    TextTrackReadyState getReadyState();
    String getSource();
    TextTrackType getType();
    boolean isForced();
}
