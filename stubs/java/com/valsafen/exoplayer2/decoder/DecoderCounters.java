// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: the counts of a decoder, copied from ExoPlayer's.
package com.valsafen.exoplayer2.decoder;

public final class DecoderCounters {
    public final int decoderInitCount;
    public final int renderedOutputBufferCount;
    public final int droppedBufferCount;

    public DecoderCounters(com.google.android.exoplayer2.decoder.DecoderCounters exo) {
        exo.ensureUpdated();
        decoderInitCount = exo.decoderInitCount;
        renderedOutputBufferCount = exo.renderedOutputBufferCount;
        droppedBufferCount = exo.droppedBufferCount;
    }
}
