// Stand-in for the VelnoDex SSAI SDK (com.velnodex, not served): the player's state as the session tracks it.
package com.velnodex.hls.player;

public enum PlaybackState {
    PLAYING, PAUSED, STOPPED, PLAYHEAD_UPDATE
}
