// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: the choice of decoders, ExoPlayer's.
package com.valsafen.exoplayer2.mediacodec;

public final class MediaCodecSelector {
    public static final MediaCodecSelector DEFAULT = new MediaCodecSelector(com.google.android.exoplayer2.mediacodec.MediaCodecSelector.DEFAULT);

    public final com.google.android.exoplayer2.mediacodec.MediaCodecSelector exo;

    public MediaCodecSelector(com.google.android.exoplayer2.mediacodec.MediaCodecSelector exo) {
        this.exo = exo;
    }
}
