/*
 * Supplies a player chunk loader from appended segments. Each ChunkSegment is kept in a TimeLine
 * and in a map keyed by its TimeRange2, and getNextChunk picks the segment at the load position.
 * Before media data it emits an initialization chunk whenever the segment's initializer URI
 * differs from the one last loaded, and onChunkLoadCompleted records that URI. setTrackSelection
 * must be called before any segment is found, since getNextChunk passes the chosen segment's
 * format to it.
 */
package com.valsafen.android.internal.exoplayer;

import android.net.Uri;

import com.valsafen.android.internal.exoplayer.util.TimeLine;
import com.valsafen.android.internal.exoplayer.util.TimeRange2;
import com.valsafen.exoplayer2.C;
import com.valsafen.exoplayer2.Format;
import com.valsafen.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.valsafen.exoplayer2.source.chunk.Chunk;
import com.valsafen.exoplayer2.source.chunk.ChunkExtractorWrapper;
import com.valsafen.exoplayer2.source.chunk.ChunkHolder;
import com.valsafen.exoplayer2.source.chunk.ChunkSource;
import com.valsafen.exoplayer2.source.chunk.ContainerMediaChunk;
import com.valsafen.exoplayer2.source.chunk.InitializationChunk;
import com.valsafen.exoplayer2.source.chunk.MediaChunk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SegmentChunkSource implements ChunkSource {

	/**
	 * 100 * 1000 µs = 100 ms, passed to the timeline lookup in getNextChunk as its tolerance.
	 */
	private static final int SEGMENT_GAP_START_TOLERANCE_IN_US = 100*1000; //100 ms
	private final SegmentDataSource dataSource;
	private final ChunkExtractorWrapper extractorWrapper;
    private final TimeLine timeLine = new TimeLine();
    private final HashMap<TimeRange2, ChunkSegment> segments = new HashMap<>();
    private TrackSelector trackSelection;
    private Uri loadedInitializerUri;
    /**
     * Initializer URI requested but not yet completed; onChunkLoadCompleted moves it to
     * loadedInitializerUri.
     */
    private Uri loadingInitializerUri;

	public static final class SegmentChunkSourceFactory {
        private final SegmentDataSource.Factory dataSourceFactory;

        public SegmentChunkSourceFactory(SegmentDataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
        
        SegmentChunkSource createChunkSource(int trackType, Format format) {    
        	ChunkExtractorWrapper extractorWrapper = new ChunkExtractorWrapper(new FragmentedMp4Extractor(), trackType, format);
        	SegmentDataSource dataSource = dataSourceFactory.createDataSource();        	
        	return new SegmentChunkSource(dataSource, extractorWrapper);
        }
    }
    
    
    void setTrackSelection(TrackSelector selection) {
        trackSelection = selection;		
    }
    
    public void append(ChunkSegment segment)
    {
        // add to timeline
        TimeRange2 segmentTimeRange = segment.getTimeRange();
        // The timeline and the map must stay in step, because getNextChunk and remove look up the
        // map with ranges returned by the timeline.
        timeLine.insert(segmentTimeRange);
        segments.put(segmentTimeRange, segment);
    }
    
    void clear()
    {
        timeLine.clear();
        segments.clear();
    }
    
    void finishLastSegment()
    {
    	// Precondition: at least one segment has been appended, since the segment for the last
    	// range is finished with no null check.
    	TimeRange2 lastTimeRange = timeLine.getLastTimeRange();
    	ChunkSegment lastSegment = segments.get(lastTimeRange);
    	lastSegment.finish();
    }
    
    public SegmentDataSource getDataSource()
    {
    	return dataSource;
    }

    @Override
    public int getPreferredQueueSize(long playbackPositionUs, List<? extends MediaChunk> queue) {
        return 0;
    }

    @Override
    public void getNextChunk(MediaChunk previous, long playbackPositionUs, long loadPositionUs, ChunkHolder out) {
    	// Example: after a chunk spanning 0 to 2,000,000 µs, the search starts at 2,000,000; with
    	// no previous chunk it starts at loadPositionUs.
    	long currentPos = previous != null ? previous.endTimeUs : loadPositionUs;    
    	
    	TimeRange2 next = timeLine.get(currentPos, SEGMENT_GAP_START_TOLERANCE_IN_US);
    	ChunkSegment requestedSegment = segments.get(next);
    	
    	// With no segment at that position, out stays empty so nothing loads yet; end of stream is
    	// signalled only if the segment holding the previous chunk's start is marked as the last
    	// one.
    	if (requestedSegment == null) {
    		if (previous == null)
    			return;
    		
    		TimeRange2 prev = timeLine.get(previous.startTimeUs);
    		ChunkSegment previousRequestedSegment = segments.get(prev);
			if (previousRequestedSegment != null && previousRequestedSegment.isEndOfStream())
				out.endOfStream = true;
    		return;
    	}
    	
    	trackSelection.selectFormat(requestedSegment.getFormat());
    	
        // Example: the first request finds loadedInitializerUri null and returns an initialization
        // chunk; once that chunk completes, the next call for the same segment returns its media
        // chunk.
        if(!requestedSegment.getInitializerUri().equals(loadedInitializerUri)) {
        	loadingInitializerUri = requestedSegment.getInitializerUri();
        	out.chunk = createInitializationChunk(requestedSegment);
        }
        else {
        	out.chunk = createMediaChunk(requestedSegment);
        }
    }
    
    private Chunk createInitializationChunk(ChunkSegment segment) {
    	return new InitializationChunk(
                dataSource, segment.getInitDataSpec(), segment.getFormat(), C.SELECTION_REASON_UNKNOWN, null /* trackSelectionData */,
                extractorWrapper);
    }
    
    private Chunk createMediaChunk(ChunkSegment segment) {
    	return  new ContainerMediaChunk(
                dataSource,
                segment.getMediaDataSpec(),
                segment.getFormat(),
                C.SELECTION_REASON_UNKNOWN,
                null /* trackSelectionData */,
                segment.getTimeRange().getStartUsInLong(),
                segment.getTimeRange().getEndUsInLong(),
                -1, 1,
                segment.getChunkIndex(),
                extractorWrapper);
    }    

    public Collection<ChunkSegment> getSegments() {
        // Returns the map's live values view, so later appends and removals show through, and the
        // order is unspecified.
        return segments.values();
    }

    @Override
    public void maybeThrowError() throws IOException {
    	
    }
    
    @Override
    public void onChunkLoadCompleted(Chunk chunk) {
    	Uri loadedUri = chunk.dataSpec.uri;
        // Only a completed load whose URI matches the pending initializer moves it to loaded;
        // other completions leave both fields unchanged.
        if(loadedUri.equals(loadingInitializerUri)) {
            loadedInitializerUri = loadedUri;
            loadingInitializerUri = null;
        }
    }

    @Override
    public boolean onChunkLoadError(Chunk chunk, boolean cancelable, Exception e) {
        return false;
    }
    
    public List<ChunkSegment> remove(TimeRange2 timeRange) {
        // Each range the timeline reports as removable is removed from both timeline and map by
        // its key; a range missing from the map adds null to the returned list.
        TreeMap<Long, TimeRange2> removableRanges = timeLine.getRemovableRange(timeRange);

        ArrayList<ChunkSegment> removedSegments = new ArrayList<>();
        
        for (Map.Entry<Long, TimeRange2> removedRange : removableRanges.entrySet()) {
            TimeRange2 removedTimeRange = this.timeLine.remove(removedRange.getKey());
            removedSegments.add(this.segments.remove(removedTimeRange));
        }
        
        return removedSegments;
    }
    
    public void unload() {
    	// Forgetting the loaded initializer makes the next getNextChunk request the initialization
    	// chunk again.
    	loadedInitializerUri = null;
    }
    
    private SegmentChunkSource(SegmentDataSource dataSource, ChunkExtractorWrapper extractorWrapper) {
    	this.dataSource = dataSource;
        this.extractorWrapper = extractorWrapper;
    }

    ArrayList<TimeRange2> getTimeRanges() {
        return timeLine.getTimeRangesList();
    }

}
