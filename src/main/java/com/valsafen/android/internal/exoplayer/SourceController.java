/*
 * Acts as the player's media source for segments the page appends: the bridge adds and removes
 * tracks, and each media period is built from a copy of the track list. Duration and DRM changes
 * from the page are posted to the handler made in prepareSourceInternal, so once prepared they
 * take effect on the playback thread. update() folds every track's ranges and end marks into a
 * shared buffered end and ended flag and then notifies the listener. The track list is guarded by
 * this object's monitor and each chunk source by its own.
 */
package com.valsafen.android.internal.exoplayer;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.valsafen.android.internal.exoplayer.util.TimeRange2;
import com.valsafen.exoplayer2.C;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's media source, played by ExoPlayer: its tracks (one chunk stream each), duration, how far they are
 * buffered together and whether all have ended. The timeline carries this source as its manifest.
 */
public class SourceController extends BaseMediaSource {
    public interface Listener {
        void onSourceUpdated(SourceController source);
    }

    /**
     * Fixed item reported both by getMediaItem and by every timeline refreshTimeline builds.
     */
    private static final MediaItem MEDIA_ITEM = new MediaItem.Builder().setMediaId("valsafen-mse").build();

    /**
     * Guarded by this; others get copies through getTracks.
     */
    private final List<TrackWrapper> tracks = new ArrayList<>();
    private final Listener listener;
    /**
     * Never null: a null manager is stored as DRM_UNSUPPORTED.
     */
    private DrmSessionManager drmSessionManager = DrmSessionManager.DRM_UNSUPPORTED;
    /**
     * Set only between prepare and release; while set, page calls are posted to its looper.
     */
    private Handler playbackHandler;
    private long durationUs = C.TIME_UNSET;
    private long bufferedEndUs = C.TIME_UNSET;
    private boolean ended;

    public SourceController(Listener listener) {
        this.listener = listener;
    }

    public synchronized void addTrack(TrackWrapper track) {
        tracks.add(track);
    }

    public synchronized void removeTrack(TrackWrapper track) {
        tracks.remove(track);
    }

    public synchronized List<TrackWrapper> getTracks() {
        return new ArrayList<>(tracks);
    }

    /**
     * Used for the DRM content played from now on.
     */
    public void setDrmSessionManager(DrmSessionManager drmSessionManager) {
        DrmSessionManager manager = drmSessionManager != null ? drmSessionManager : DrmSessionManager.DRM_UNSUPPORTED;
        Handler handler = playbackHandler;
        // Before prepare the manager is only stored, and prepareSourceInternal binds it to the
        // player.
        if (handler != null) handler.post(() -> applyDrmSessionManager(manager));
        else applyDrmSessionManager(manager);
    }

    private void applyDrmSessionManager(DrmSessionManager manager) {
        if (playbackHandler != null) {
            // The new manager is bound and prepared before the old one is released.
            manager.setPlayer(Looper.myLooper(), getPlayerId());
            manager.prepare();
            drmSessionManager.release();
        }
        drmSessionManager = manager;
    }

    /**
     * The duration in seconds the page sets; the player gets a timeline of it.
     */
    public void setDuration(double seconds) {
        // Example: 12.5 seconds becomes 12,500,000 µs; the cast drops any fraction of a
        // microsecond.
        durationUs = Double.isNaN(seconds) || Double.isInfinite(seconds) ? C.TIME_UNSET : (long) (seconds * 1_000_000);
        Handler handler = playbackHandler;
        if (handler != null) handler.post(this::refreshTimeline);
    }

    /**
     * Works out again, after an append, removal or end of stream, how far all tracks are buffered and whether all
     * have ended, and tells the listener.
     */
    public void update() {
        long end = C.TIME_UNSET;
        boolean allEnded;
        synchronized (this) {
            allEnded = !tracks.isEmpty();
            for (TrackWrapper track : tracks) {
                SegmentChunkSource chunkSource = track.getChunkSource();
                List<TimeRange2> ranges;
                List<ChunkSegment> segments;
                // Ranges and segments are read under the chunk source's lock, as the page appends
                // under it.
                synchronized (chunkSource) {
                    ranges = chunkSource.getTimeRanges();
                    segments = new ArrayList<>(chunkSource.getSegments());
                }
                // A track with nothing buffered ends at 0 and so pulls the shared end to 0.
                long trackEnd = ranges.isEmpty() ? 0 : ranges.get(ranges.size() - 1).getEndUsInLong();
                // The shared end is the smallest last-range end: video to 10 s and audio to 8 s
                // give 8,000,000 µs. Gaps before each last range are not seen.
                end = end == C.TIME_UNSET ? trackEnd : Math.min(end, trackEnd);
                boolean trackEnded = false;
                // A track has ended when any one of its segments is marked end of stream.
                for (ChunkSegment segment : segments) trackEnded |= segment.isEndOfStream();
                allEnded &= trackEnded;
            }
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

    private void refreshTimeline() {
        // Seekable, neither dynamic nor live.
        refreshSourceInfo(new SinglePeriodTimeline(durationUs, true, false, false, this, MEDIA_ITEM));
    }

    @NonNull
    @Override
    public MediaItem getMediaItem() {
        return MEDIA_ITEM;
    }

    @Override
    protected void prepareSourceInternal(TransferListener mediaTransferListener) {
        playbackHandler = new Handler(Looper.myLooper());
        drmSessionManager.setPlayer(Looper.myLooper(), getPlayerId());
        drmSessionManager.prepare();
        refreshTimeline();
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() {
    }

    @NonNull
    @Override
    public MediaPeriod createPeriod(@NonNull MediaPeriodId id, @NonNull Allocator allocator, long startPositionUs) {
        // Tracks added after this call are not in the period.
        return new SegmentMediaPeriod(getTracks(), allocator, drmSessionManager, createDrmEventDispatcher(id), createEventDispatcher(id));
    }

    @Override
    public void releasePeriod(@NonNull MediaPeriod mediaPeriod) {
        ((SegmentMediaPeriod) mediaPeriod).release();
    }

    @Override
    protected void releaseSourceInternal() {
        drmSessionManager.release();
        playbackHandler = null;
    }
}
