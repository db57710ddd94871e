/*
 * Acts as the single ExoPlayer MediaPeriod over a fixed list of tracks. The constructor builds one
 * TrackGroup per track, in list order, each carrying the DRM manager's crypto type. selectTracks
 * creates a ChunkSampleStream for each newly selected group, fed by a SegmentChunkSourceAdapter
 * over that track's chunk source. Loading, buffered position and re-evaluation are delegated to a
 * CompositeSequenceableLoader over the current streams, which is rebuilt on every selection. Seeks
 * and buffer discards go to each stream directly.
 */
package com.valsafen.android.internal.exoplayer;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.CompositeSequenceableLoader;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * The one period of the page's media source: a group per track, each selected one loaded by a ChunkSampleStream
 * from its SegmentChunkSource.
 */
final class SegmentMediaPeriod implements MediaPeriod, SequenceableLoader.Callback<ChunkSampleStream<SegmentChunkSourceAdapter>> {
    private final List<TrackWrapper> tracks;
    private final TrackGroupArray trackGroups;
    private final Allocator allocator;
    private final DrmSessionManager drmSessionManager;
    private final DrmSessionEventListener.EventDispatcher drmEventDispatcher;
    private final MediaSourceEventListener.EventDispatcher eventDispatcher;
    private final LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
    /**
     * Both start empty, so buffering queries made before any selection go to a loader with no
     * streams.
     */
    private List<ChunkSampleStream<SegmentChunkSourceAdapter>> streams = new ArrayList<>();
    private SequenceableLoader loader = new CompositeSequenceableLoader(new SequenceableLoader[0]);
    private Callback callback;

    SegmentMediaPeriod(List<TrackWrapper> tracks, Allocator allocator, DrmSessionManager drmSessionManager,
            DrmSessionEventListener.EventDispatcher drmEventDispatcher, MediaSourceEventListener.EventDispatcher eventDispatcher) {
        this.tracks = tracks;
        this.allocator = allocator;
        this.drmSessionManager = drmSessionManager;
        this.drmEventDispatcher = drmEventDispatcher;
        this.eventDispatcher = eventDispatcher;
        // Group i belongs to track i. selectTracks relies on this when it maps a selected group
        // back to its track through indexOf.
        TrackGroup[] groups = new TrackGroup[tracks.size()];
        for (int i = 0; i < groups.length; i++) {
            com.google.android.exoplayer2.Format format = tracks.get(i).getFormat().exo;
            groups[i] = new TrackGroup(tracks.get(i).getTrackId(),
                    format.copyWithCryptoType(drmSessionManager.getCryptoType(format)));
        }
        trackGroups = new TrackGroupArray(groups);
    }

    @Override
    public void prepare(@NonNull Callback callback, long positionUs) {
        // Preparation completes at once because the groups are already known from construction.
        // Nothing can fail later, which is why maybeThrowPrepareError is empty.
        this.callback = callback;
        callback.onPrepared(this);
    }

    @Override
    public void maybeThrowPrepareError() {
    }

    @NonNull
    @Override
    public TrackGroupArray getTrackGroups() {
        return trackGroups;
    }

    @SuppressWarnings("unchecked")
    @Override
    public long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams,
            boolean[] streamResetFlags, long positionUs) {
        List<ChunkSampleStream<SegmentChunkSourceAdapter>> kept = new ArrayList<>();
        for (int i = 0; i < selections.length; i++) {
            // A stream is released when its slot loses its selection or ExoPlayer does not allow
            // it to be retained. The slot is then refilled just below if a selection remains.
            if (streams[i] != null && (selections[i] == null || !mayRetainStreamFlags[i])) {
                ((ChunkSampleStream<?>) streams[i]).release();
                streams[i] = null;
            }
            if (streams[i] == null && selections[i] != null) {
                TrackWrapper track = tracks.get(trackGroups.indexOf(selections[i].getTrackGroup()));
                // The stream takes the track's type, no embedded tracks and this period as its
                // callback, and starts at positionUs. Each new stream gets its own adapter
                // instance.
                streams[i] = new ChunkSampleStream<>(track.getTrackType(), null, null,
                        new SegmentChunkSourceAdapter(track.getChunkSource()), this, allocator, positionUs, drmSessionManager,
                        drmEventDispatcher, loadErrorHandlingPolicy, eventDispatcher);
                // Marks the slot as holding a new stream.
                streamResetFlags[i] = true;
            }
            if (streams[i] != null) kept.add((ChunkSampleStream<SegmentChunkSourceAdapter>) streams[i]);
        }
        this.streams = kept;
        // The composite loader covers only the kept streams, so a deselected stream no longer
        // affects the buffered or next-load positions.
        loader = new CompositeSequenceableLoader(kept.toArray(new SequenceableLoader[0]));
        return positionUs;
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe) {
        for (ChunkSampleStream<?> stream : streams) stream.discardBuffer(positionUs, toKeyframe);
    }

    @Override
    public long readDiscontinuity() {
        // No discontinuity is ever reported from reading.
        return C.TIME_UNSET;
    }

    @Override
    public long seekToUs(long positionUs) {
        // Every stream seeks to the exact position, and that position is reported as reached.
        for (ChunkSampleStream<?> stream : streams) stream.seekToUs(positionUs);
        return positionUs;
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, @NonNull SeekParameters seekParameters) {
        return positionUs;
    }

    @Override
    public long getBufferedPositionUs() {
        return loader.getBufferedPositionUs();
    }

    @Override
    public long getNextLoadPositionUs() {
        return loader.getNextLoadPositionUs();
    }

    @Override
    public boolean continueLoading(long positionUs) {
        return loader.continueLoading(positionUs);
    }

    @Override
    public boolean isLoading() {
        return loader.isLoading();
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        loader.reevaluateBuffer(positionUs);
    }

    @Override
    public void onContinueLoadingRequested(@NonNull ChunkSampleStream<SegmentChunkSourceAdapter> source) {
        // A load request from any one stream is passed up as a request for this whole period.
        callback.onContinueLoadingRequested(this);
    }

    /**
     * Releases every current stream and forgets them, so later discardBuffer or seekToUs calls
     * reach no stream.
     */
    void release() {
        for (ChunkSampleStream<?> stream : streams) stream.release();
        streams = new ArrayList<>();
    }
}
