// Stand-in for the VelnoDex SSAI SDK (com.velnodex, not served): a player state report: state, playhead in ms, and whether in an ad.
package com.velnodex.hls.player;

public class PlayerState {
    private final PlaybackState state;
    private final int playheadMs;
    private final boolean inAdvert;

    public PlayerState(PlaybackState state, int playheadMs, boolean inAdvert) {
        this.state = state;
        this.playheadMs = playheadMs;
        this.inAdvert = inAdvert;
    }

    public PlaybackState getState() { return state; }
    public int getPlayheadMs() { return playheadMs; }
    public boolean isInAdvert() { return inAdvert; }
}
