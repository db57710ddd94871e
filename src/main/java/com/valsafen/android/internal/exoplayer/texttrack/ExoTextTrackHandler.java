/*
 * Adds a full-size subtitle view to the parent and, as a player listener, passes it every cue
 * group the player emits; destroy clears the cues and detaches the view.
 */
package com.valsafen.android.internal.exoplayer.texttrack;

import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.valsafen.android.internal.player.PlayerImpl;

/**
 * Shows the subtitles of the native player in a view over the video.
 */
public class ExoTextTrackHandler implements Player.Listener {
    private final SubtitleView subtitleView;

    public ExoTextTrackHandler(PlayerImpl player, ViewGroup parent) {
        this.subtitleView = new SubtitleView(parent.getContext());
        // Added last, so it draws above the children already there.
        parent.addView(subtitleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the native player's current cues over the video.
     */
    @Override
    public void onCues(@NonNull CueGroup cueGroup) {
        subtitleView.setCues(cueGroup.cues);
    }

    public void destroy() {
        subtitleView.setCues(null);
        // Removal happens only while attached, so destroy may run more than once.
        if (subtitleView.getParent() != null) ((ViewGroup) subtitleView.getParent()).removeView(subtitleView);
    }
}
