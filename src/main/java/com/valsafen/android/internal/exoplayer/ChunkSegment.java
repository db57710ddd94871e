/*
 * Holds what is needed to load one appended segment of a track as a chunk: the media data, the
 * initialization segment, the sample format, the time range and a running index. The DataSpecs for
 * the media and initialization segments are built on request. All fields are fixed at construction
 * except the end-of-stream flag, which starts false and is only ever set, by finish.
 */
package com.valsafen.android.internal.exoplayer;

import android.net.Uri;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.valsafen.android.internal.exoplayer.util.TimeRange2;
import com.valsafen.android.internal.util.MediaSegment;
import com.valsafen.exoplayer2.Format;

/**
 * An appended media segment of a track: its data, the initialization segment it needs, format, time range and index.
 */
public class ChunkSegment {
    private final MediaSegment media;
    private final MediaSegment initializer;
    private final Format format;
    private final TimeRange2 timeRange;
    private final long chunkIndex;
    private boolean endOfStream;

    ChunkSegment(MediaSegment media, MediaSegment initializer, Format format, TimeRange2 timeRange, long chunkIndex) {
        this.media = media;
        this.initializer = initializer;
        this.format = format;
        this.timeRange = timeRange;
        this.chunkIndex = chunkIndex;
    }

    public MediaSegment getMediaSegment() {
        return media;
    }

    public Format getFormat() {
        return format;
    }

    public TimeRange2 getTimeRange() {
        return timeRange;
    }

    public long getChunkIndex() {
        return chunkIndex;
    }

    public Uri getInitializerUri() {
        return initializer.getUri();
    }

    /**
     * Each call builds a fresh DataSpec over the whole segment, with position zero and no length.
     * SegmentDataSource therefore reads it from the first byte to the segment's stored length.
     */
    public DataSpec getInitDataSpec() {
        return new DataSpec(initializer.getUri());
    }

    public DataSpec getMediaDataSpec() {
        return new DataSpec(media.getUri());
    }

    /**
     * Marks this as the last segment of its track.
     */
    public void finish() {
        endOfStream = true;
    }

    public boolean isEndOfStream() {
        return endOfStream;
    }
}
