/*
 * Turns the page's appends, removals and resets for one track into changes on its chunk source,
 * its data source and the segment storage. A media segment needs an initialization segment before
 * it and is stored with the current initializer, format and a running chunk index. Every change
 * holds the chunk source's monitor, the lock SourceController.update reads under. Segments that
 * leave through remove or resetData are taken out of the data source and reported to their
 * storage.
 */
package com.valsafen.android.internal.exoplayer;

import com.valsafen.android.internal.exoplayer.util.TimeRange2;
import com.valsafen.android.internal.util.MediaSegment;
import com.valsafen.exoplayer2.Format;
import java.util.ArrayList;
import java.util.List;

/**
 * One track (video or audio) of the page's media source: its appended segments in a SegmentChunkSource, format, initializer and timestamp offset.
 * The page appends while the player loads, so both lock the chunk source.
 */
public class TrackWrapper {
    private final String trackId;
    private final int trackType;
    private final SegmentChunkSource chunkSource;
    /**
     * Handed to the chunk source, which reads the chosen format from it.
     */
    private final TrackSelector trackSelector = new TrackSelector();
    private MediaSegment initializer;
    private Format format;
    private long sampleOffsetUs;
    /**
     * Numbers media segments from 0 in append order; resetData starts it over.
     */
    private long nextChunkIndex;

    public TrackWrapper(String trackId, int trackType, Format format, SegmentChunkSource.SegmentChunkSourceFactory factory) {
        this.trackId = trackId;
        this.trackType = trackType;
        this.format = format;
        this.chunkSource = factory.createChunkSource(trackType, format);
        chunkSource.setTrackSelection(trackSelector);
    }

    public String getTrackId() {
        return trackId;
    }

    /**
     * C.TRACK_TYPE_VIDEO or C.TRACK_TYPE_AUDIO.
     */
    public int getTrackType() {
        return trackType;
    }

    /**
     * The format of the segments appended from now on.
     */
    public Format getFormat() {
        return format;
    }

    public SegmentChunkSource getChunkSource() {
        return chunkSource;
    }

    /**
     * Appends a media segment over the time range, with the current format and initializer; an initialization segment
     * becomes the initializer of the segments after it.
     */
    public void append(MediaSegment segment, TimeRange2 timeRange, boolean isInit) {
        synchronized (chunkSource) {
            if (isInit) {
                appendInitializer(segment);
                return;
            }
            // Without an initializer, after construction or resetData, this throws and nothing is
            // stored.
            if (initializer == null) throw new IllegalStateException("No initialization segment appended for track " + trackId);
            chunkSource.getDataSource().addSegment(segment);
            // Format and initializer are captured now, so switchQuality or a new init segment
            // changes only later appends.
            chunkSource.append(new ChunkSegment(segment, initializer, format, timeRange, nextChunkIndex++));
            SegmentStorage.getSegmentStorage(segment).onSegmentAdded(segment);
        }
    }

    public void appendInitializer(MediaSegment segment) {
        synchronized (chunkSource) {
            chunkSource.getDataSource().addSegment(segment);
            initializer = segment;
            SegmentStorage.getSegmentStorage(segment).onSegmentAdded(segment);
        }
    }

    /**
     * Marks the last appended segment as the end of the track.
     */
    public void endOfStream() {
        synchronized (chunkSource) {
            // An empty track has no last segment, so it stays not ended for update.
            if (!chunkSource.getTimeRanges().isEmpty()) chunkSource.finishLastSegment();
        }
    }

    /**
     * The buffered ranges in seconds, joining ranges that touch: a list of {start, end}.
     */
    public Object getBuffered() {
        synchronized (chunkSource) {
            List<double[]> buffered = new ArrayList<>();
            long start = -1;
            long end = -1;
            for (TimeRange2 range : chunkSource.getTimeRanges()) {
                // Ranges come by start; one starting at or before the current end extends the run.
                // Example: [0,4 s), [4,6 s), [8,10 s) give {0,6} and {8,10}.
                if (start >= 0 && range.getStartUsInLong() <= end) {
                    end = Math.max(end, range.getEndUsInLong());
                    continue;
                }
                if (start >= 0) buffered.add(new double[]{start / 1e6, end / 1e6});
                start = range.getStartUsInLong();
                end = range.getEndUsInLong();
            }
            // Flushes the last run; with no ranges the list is empty.
            if (start >= 0) buffered.add(new double[]{start / 1e6, end / 1e6});
            return buffered;
        }
    }

    public long getSampleOffsetUs() {
        return sampleOffsetUs;
    }

    public void setSampleOffsetUs(long sampleOffsetUs) {
        this.sampleOffsetUs = sampleOffsetUs;
    }

    /**
     * Removes the segments overlapping the range; their storage is told.
     */
    public void remove(TimeRange2 timeRange) {
        synchronized (chunkSource) {
            // Each segment the chunk source drops is released from the data source and its
            // storage.
            for (ChunkSegment removed : chunkSource.remove(timeRange)) forget(removed);
        }
    }

    private void forget(ChunkSegment segment) {
        // Null entries in the removal result are skipped.
        if (segment == null) return;
        chunkSource.getDataSource().removeSegment(segment.getMediaSegment());
        SegmentStorage.getSegmentStorage(segment.getMediaSegment()).onSegmentRemovedFromTrack(segment.getMediaSegment());
    }

    /**
     * Drops every segment and the initializer.
     */
    public void resetData() {
        synchronized (chunkSource) {
            // Every listed segment is released before the chunk source is cleared.
            for (ChunkSegment segment : new ArrayList<>(chunkSource.getSegments())) forget(segment);
            chunkSource.clear();
            // So after a reset the next media append throws until an init segment comes.
            initializer = null;
            nextChunkIndex = 0;
        }
    }

    /**
     * Segments appended from now on have this format.
     */
    public void switchQuality(Format format) {
        this.format = format;
    }

    public void unload() {
        synchronized (chunkSource) {
            chunkSource.unload();
        }
    }
}
