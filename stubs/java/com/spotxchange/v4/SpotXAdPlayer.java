// Stand-in for the SpotX SDK's ad player (com.spotxchange.v4, not served). The SpotX ad server is not rebuilt, so
// the SDK never hands the app a loaded player; this one only keeps whether it was started and stopped.
package com.spotxchange.v4;

public class SpotXAdPlayer {
    private boolean playing;

    public boolean start() {
        if (playing) return false;
        playing = true;
        return true;
    }

    public void stop() {
        playing = false;
    }
}
