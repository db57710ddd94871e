// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: the platform MediaCrypto kind a session manager serves.
package com.valsafen.exoplayer2.drm;

public final class FrameworkMediaCrypto {
    private FrameworkMediaCrypto() { }
}
