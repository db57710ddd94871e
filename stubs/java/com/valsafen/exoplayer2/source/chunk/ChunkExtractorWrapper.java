// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: the extractor of a chunk's samples, ExoPlayer's BundledChunkExtractor.
package com.valsafen.exoplayer2.source.chunk;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.source.chunk.BundledChunkExtractor;
import com.valsafen.exoplayer2.Format;

public final class ChunkExtractorWrapper {
    public final BundledChunkExtractor exo;

    public ChunkExtractorWrapper(Extractor extractor, int primaryTrackType, Format primaryTrackFormat) {
        exo = new BundledChunkExtractor(extractor, primaryTrackType, primaryTrackFormat.exo);
    }
}
