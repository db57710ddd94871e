// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: a media chunk of a container (fragmented MP4). clippedTimeUs is the time the
// chunk is clipped at, -1 for none.
package com.valsafen.exoplayer2.source.chunk;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.valsafen.exoplayer2.C;
import com.valsafen.exoplayer2.Format;

public final class ContainerMediaChunk extends MediaChunk {
    public final int chunkCount;

    public ContainerMediaChunk(DataSource dataSource, DataSpec dataSpec, Format trackFormat, int trackSelectionReason,
            Object trackSelectionData, long startTimeUs, long endTimeUs, long clippedTimeUs, int chunkCount, long chunkIndex,
            ChunkExtractorWrapper extractorWrapper) {
        super(dataSpec, trackFormat, new com.google.android.exoplayer2.source.chunk.ContainerMediaChunk(dataSource, dataSpec,
                trackFormat.exo, trackSelectionReason, trackSelectionData, startTimeUs, endTimeUs,
                clippedTimeUs < 0 ? C.TIME_UNSET : clippedTimeUs, C.TIME_UNSET, chunkIndex, chunkCount, 0, extractorWrapper.exo));
        this.chunkCount = chunkCount;
    }
}
