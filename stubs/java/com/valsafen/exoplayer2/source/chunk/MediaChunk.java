// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: a chunk of media samples between two times.
package com.valsafen.exoplayer2.source.chunk;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.valsafen.exoplayer2.Format;

public abstract class MediaChunk extends Chunk {
    public final long startTimeUs;
    public final long endTimeUs;
    public final long chunkIndex;

    protected MediaChunk(DataSpec dataSpec, Format trackFormat, com.google.android.exoplayer2.source.chunk.MediaChunk exo) {
        super(dataSpec, trackFormat, exo);
        startTimeUs = exo.startTimeUs;
        endTimeUs = exo.endTimeUs;
        chunkIndex = exo.chunkIndex;
    }
}
