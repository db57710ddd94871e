// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: a chunk of initialization data (moov).
package com.valsafen.exoplayer2.source.chunk;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.valsafen.exoplayer2.Format;

public final class InitializationChunk extends Chunk {
    public InitializationChunk(DataSource dataSource, DataSpec dataSpec, Format trackFormat, int trackSelectionReason,
            Object trackSelectionData, ChunkExtractorWrapper extractorWrapper) {
        super(dataSpec, trackFormat, new com.google.android.exoplayer2.source.chunk.InitializationChunk(dataSource, dataSpec,
                trackFormat.exo, trackSelectionReason, trackSelectionData, extractorWrapper.exo));
    }
}
