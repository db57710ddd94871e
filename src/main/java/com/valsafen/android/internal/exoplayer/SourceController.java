package com.valsafen.android.internal.exoplayer;

import com.valsafen.android.internal.exoplayer.util.TimeRange2;
import com.valsafen.exoplayer2.C;
import java.util.ArrayList;
import java.util.List;

/**
 * The page's media source: its tracks, how far they are buffered together and whether all have ended.
 */
public class SourceController {
    public interface Listener {
        void onSourceUpdated(SourceController source);
    }

    private final List<TrackWrapper> tracks = new ArrayList<>();
    private final Listener listener;
    private long bufferedEndUs = C.TIME_UNSET;
    private boolean ended;

    public SourceController(Listener listener) {
        this.listener = listener;
    }

    public void addTrack(TrackWrapper track) {
        tracks.add(track);
    }

    public void removeTrack(TrackWrapper track) {
        tracks.remove(track);
    }

    public List<TrackWrapper> getTracks() {
        return new ArrayList<>(tracks);
    }

    /**
     * Works out again, after an append, removal or end of stream, how far all tracks are buffered and whether all
     * have ended, and tells the listener.
     */
    public void update() {
        long end = C.TIME_UNSET;
        boolean allEnded = !tracks.isEmpty();
        for (TrackWrapper track : tracks) {
            List<TimeRange2> ranges = track.getChunkSource().getTimeRanges();
            long trackEnd = ranges.isEmpty() ? 0 : ranges.get(ranges.size() - 1).getEndUsInLong();
            end = end == C.TIME_UNSET ? trackEnd : Math.min(end, trackEnd);
            boolean trackEnded = false;
            for (ChunkSegment segment : track.getChunkSource().getSegments()) trackEnded |= segment.isEndOfStream();
            allEnded &= trackEnded;
        }
        bufferedEndUs = end;
        ended = allEnded;
        if (listener != null) listener.onSourceUpdated(this);
    }

    /**
     * How far every track is buffered, in microseconds; C.TIME_UNSET without tracks.
     */
    public long getBufferedEndUs() {
        return bufferedEndUs;
    }

    public boolean isEnded() {
        return ended;
    }
}
