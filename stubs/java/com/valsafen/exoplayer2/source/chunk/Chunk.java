// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: a unit of media to load, kept as the ExoPlayer chunk that loads it.
package com.valsafen.exoplayer2.source.chunk;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.valsafen.exoplayer2.Format;

public abstract class Chunk {
    public final DataSpec dataSpec;
    public final Format trackFormat;
    public final com.google.android.exoplayer2.source.chunk.Chunk exo;

    protected Chunk(DataSpec dataSpec, Format trackFormat, com.google.android.exoplayer2.source.chunk.Chunk exo) {
        this.dataSpec = dataSpec;
        this.trackFormat = trackFormat;
        this.exo = exo;
    }
}
