// Stand-in for the maker's relocated ExoPlayer fork (com.valsafen.exoplayer2, not served), handing on to the served ExoPlayer 2.19.1: a source of the chunks of one track.
package com.valsafen.exoplayer2.source.chunk;

import java.io.IOException;
import java.util.List;

public interface ChunkSource {
    void maybeThrowError() throws IOException;

    int getPreferredQueueSize(long playbackPositionUs, List<? extends MediaChunk> queue);

    void getNextChunk(MediaChunk previous, long playbackPositionUs, long loadPositionUs, ChunkHolder out);

    void onChunkLoadCompleted(Chunk chunk);

    boolean onChunkLoadError(Chunk chunk, boolean cancelable, Exception e);
}
