/*
 * Adapts a SegmentChunkSource, which works with its own Chunk, MediaChunk and ChunkHolder types,
 * to ExoPlayer's ChunkSource so that a ChunkSampleStream can pull chunks from it. Each chunk the
 * source produces holds an ExoPlayer chunk in its exo field; the adapter hands that to ExoPlayer
 * and keeps an identity map back to the source's chunk. Queues, completions and errors that
 * ExoPlayer reports are translated through this map.
 */
package com.valsafen.android.internal.exoplayer;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.chunk.ChunkHolder;
import com.google.android.exoplayer2.source.chunk.ChunkSource;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets ExoPlayer's ChunkSampleStream load from a SegmentChunkSource: each ExoPlayer chunk is mapped back to the
 * fork chunk it came from, so the source sees its own chunks.
 */
final class SegmentChunkSourceAdapter implements ChunkSource {
    private final SegmentChunkSource source;
    /**
     * An identity map is used because ExoPlayer hands back the very chunk objects it was given, so
     * they are matched by reference rather than by equals.
     */
    private final Map<Chunk, com.valsafen.exoplayer2.source.chunk.Chunk> chunks = new IdentityHashMap<>();

    SegmentChunkSourceAdapter(SegmentChunkSource source) {
        this.source = source;
    }

    /**
     * Translates ExoPlayer's queue in order, dropping any chunk that is not in the map, so the
     * source only ever sees chunks it created itself.
     */
    private synchronized List<com.valsafen.exoplayer2.source.chunk.MediaChunk> forkQueue(List<? extends MediaChunk> queue) {
        List<com.valsafen.exoplayer2.source.chunk.MediaChunk> forkChunks = new ArrayList<>();
        for (MediaChunk chunk : queue) {
            com.valsafen.exoplayer2.source.chunk.Chunk forkChunk = chunks.get(chunk);
            if (forkChunk != null) forkChunks.add((com.valsafen.exoplayer2.source.chunk.MediaChunk) forkChunk);
        }
        return forkChunks;
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, @NonNull SeekParameters seekParameters) {
        // No seek adjustment is made: the requested position is returned unchanged.
        return positionUs;
    }

    @Override
    public void maybeThrowError() throws IOException {
        source.maybeThrowError();
    }

    @Override
    public int getPreferredQueueSize(long playbackPositionUs, @NonNull List<? extends MediaChunk> queue) {
        // Taking the larger value keeps the result at or above queue.size(). For example, a source
        // preference of 2 with 4 chunks queued gives 4, so this adapter never asks for queued
        // chunks to be dropped.
        return Math.max(source.getPreferredQueueSize(playbackPositionUs, forkQueue(queue)), queue.size());
    }

    @Override
    public boolean shouldCancelLoad(long playbackPositionUs, @NonNull Chunk loadingChunk, @NonNull List<? extends MediaChunk> queue) {
        return false;
    }

    @Override
    public void getNextChunk(long playbackPositionUs, long loadPositionUs, @NonNull List<? extends MediaChunk> queue, @NonNull ChunkHolder out) {
        List<com.valsafen.exoplayer2.source.chunk.MediaChunk> forkQueue = forkQueue(queue);
        com.valsafen.exoplayer2.source.chunk.ChunkHolder holder = new com.valsafen.exoplayer2.source.chunk.ChunkHolder();
        synchronized (source) {
            // The source is given only the last queued chunk to continue after, or null when the
            // queue is empty. The call is made while holding the source's monitor.
            source.getNextChunk(forkQueue.isEmpty() ? null : forkQueue.get(forkQueue.size() - 1), playbackPositionUs, loadPositionUs, holder);
        }
        synchronized (this) {
            // Entries for chunks no longer in ExoPlayer's queue are pruned before the new chunk is
            // added. This keeps the map to the current queue plus the chunk about to load.
            chunks.keySet().retainAll(new ArrayList<Chunk>(queue));
            if (holder.chunk != null) chunks.put(holder.chunk.exo, holder.chunk);
        }
        out.chunk = holder.chunk != null ? holder.chunk.exo : null;
        out.endOfStream = holder.endOfStream;
    }

    @Override
    public synchronized void onChunkLoadCompleted(@NonNull Chunk chunk) {
        com.valsafen.exoplayer2.source.chunk.Chunk forkChunk = chunks.get(chunk);
        if (forkChunk != null) {
            synchronized (source) {
                source.onChunkLoadCompleted(forkChunk);
            }
        }
    }

    @Override
    public synchronized boolean onChunkLoadError(@NonNull Chunk chunk, boolean cancelable, @NonNull LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo,
            @NonNull LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
        com.valsafen.exoplayer2.source.chunk.Chunk forkChunk = chunks.get(chunk);
        return forkChunk != null && source.onChunkLoadError(forkChunk, cancelable, loadErrorInfo.exception);
    }

    @Override
    public void release() {
    }
}
