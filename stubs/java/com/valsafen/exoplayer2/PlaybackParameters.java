// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: playback speed and pitch.
package com.valsafen.exoplayer2;

public final class PlaybackParameters {
    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        // No check is made that speed and pitch are above zero, which ExoPlayer's
        // PlaybackParameters asserts.
        this.speed = speed;
        this.pitch = pitch;
    }
}
