/*
 * Keeps a playback session's segments in memory and answers web requests for them through the
 * static interceptor. A synchronized static map, shared by every session, links each segment id to
 * its owning session and entry. addOnlineArrayBufferRef registers a segment,
 * SegmentDataOutputStream fills its bytes on close, and the interceptor or openInputStream reads
 * them back. Entries never reported as added expire after repeated onSegmentAdded calls, and
 * discard or destroy drops entries from both the map and the list.
 */
package com.valsafen.android.internal.exoplayer;

import android.util.Pair;

import com.valsafen.android.internal.util.HttpStatus;
import com.valsafen.android.internal.util.MediaSegment;
import com.valsafen.android.internal.util.webinterceptor.WebInterceptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExoWebInterceptors extends SegmentStorage {
    /**
     * Starting value of each entry's expiration counter: an entry not yet marked added is dropped
     * after 50 onSegmentAdded calls on its session.
     */
    private static final int MAXIMAL_APPEND_REQUESTS = 50;
    private static final Map<String, Pair<ExoWebInterceptors, SegmentEntry>> segmentIdToStorageSessionMap = Collections.synchronizedMap(new HashMap<>());

    protected class SegmentEntry {
        public int getByteLength()
        {
            // Before any bytes are stored, the length falls back to the size of the segment's
            // file; once data is set, the array length is used.
            return data == null ? (int) arrayBufferRef.getFile().length() : data.length;
        }

        private SegmentEntry(MediaSegment arrayBufferRef) {
            this.arrayBufferRef = arrayBufferRef;
            this.expirationCounter = MAXIMAL_APPEND_REQUESTS;
            this.added = false;
        }

        /**
         * Volatile because the close of an output stream writes it and the interceptor reads it
         * without taking a lock; null means no data yet.
         */
        private volatile byte[] data = null;
        private final MediaSegment arrayBufferRef;
        private int expirationCounter;
        private boolean added;
    }

    public static final WebInterceptor webInterceptor = new WebInterceptor() {
        @Override
        public WebResponse shouldInterceptRequest(WebRequest request) {
            String uri = MediaSegment.extractIdFromUri(request.getUrl());

            if (uri == null)
                return null;

            Pair<ExoWebInterceptors, SegmentEntry> entry = segmentIdToStorageSessionMap.get(uri);

            // The id alone is not enough: the full request URL must also equal the registered
            // segment's URI, otherwise null is returned and the request is not answered here.
            if (entry == null || !entry.second.arrayBufferRef.getUri().equals(request.getUrl()))
                return null;

            byte[] segmentData = entry.second.data;
            ByteArrayInputStream responseBody;
            int statusCode;
            String reasonPhrase;

            // A known segment whose bytes have not arrived yet gets 404 with an empty body;
            // otherwise 200 with the stored bytes as video/mp4.
            if (segmentData == null) {
                statusCode = HttpStatus.NOT_FOUND.value();
                reasonPhrase = HttpStatus.NOT_FOUND.getReasonPhrase();
                responseBody = new ByteArrayInputStream(new byte[] {});
            }
            else {
                statusCode = HttpStatus.OK.value();
                reasonPhrase = HttpStatus.OK.getReasonPhrase();
                responseBody = new ByteArrayInputStream(segmentData);
            }
            Map<String, String> responseHeaders = new HashMap<>();

            return new WebResponse("video/mp4", null, statusCode, reasonPhrase, responseHeaders, responseBody);
        }
    };

    private final List<SegmentEntry> sessionSegments = new ArrayList<>();

    private SegmentEntry getEntry(MediaSegment segment) {
        return findEntry(segment.getId());
    }

    static ExoWebInterceptors findSessionForSegment(MediaSegment segment) {
        Pair<ExoWebInterceptors, SegmentEntry> entry = segmentIdToStorageSessionMap.get(segment.getId());
        return entry == null ? null : entry.first;
    }

    public void addOnlineArrayBufferRef(MediaSegment arrayBufferRef)
    {
        SegmentEntry segmentEntry = new SegmentEntry(arrayBufferRef);
        // Put replaces any earlier mapping for the same id, so the later registration wins lookups
        // while the older entry stays in its session's list until it expires or is discarded.
        segmentIdToStorageSessionMap.put(arrayBufferRef.getId(), new Pair<>(this, segmentEntry));
        sessionSegments.add(segmentEntry);
    }

    @Override
    protected synchronized void onSegmentAdded(MediaSegment segment) {
        // Marking the segment before eviction keeps its own counter from being decremented by this
        // call.
        SegmentEntry entry = findEntry(segment.getId());
        if (entry != null) {
            entry.added = true;
        }
        evictExpiredSegments();
    }

    public void destroy() {
        // Iterates a copy because onSegmentDiscarded removes entries from sessionSegments while
        // the loop runs.
        List<SegmentEntry> copiedSessionSegments = new ArrayList<>(sessionSegments);
        for (SegmentEntry entry : copiedSessionSegments) {
            onSegmentDiscarded(entry.arrayBufferRef);
        }
    }

    @Override
    public synchronized OutputStream getOutputStream(MediaSegment segment) {
        SegmentEntry entry = findEntry(segment.getId());
        if (entry == null)
            return null;

        return new SegmentDataOutputStream(entry);
    }

    @Override
    public int getSegmentLength(MediaSegment segment) {
        SegmentEntry entry = findEntry(segment.getId());
        if (entry == null)
            return 0;

        return entry.getByteLength();
    }

    @Override
    public synchronized void onSegmentDiscarded(MediaSegment segment) {
        String segmentId = segment.getId();
        SegmentEntry entry = findEntry(segmentId);

        if (entry != null) {
            sessionSegments.remove(entry);
            segmentIdToStorageSessionMap.remove(segmentId);
        }
    }

    @Override
    public void onSegmentRemovedFromTrack(MediaSegment segment) {
        onSegmentDiscarded(segment);
    }

    @Override
    protected synchronized InputStream openInputStream(MediaSegment segment) throws IOException {
        SegmentEntry segmentEntry = findEntry(segment.getId());
        if (segmentEntry == null || segmentEntry.data == null)
            throw new IOException("No data found for given reference: "+segment.getId());

        return new ByteArrayInputStream(segmentEntry.data);
    }

    private class SegmentDataOutputStream extends ByteArrayOutputStream {
        private SegmentEntry entry;

        private SegmentDataOutputStream(SegmentEntry entry) {
            this.entry = entry;
        }

        @Override
        public void close() throws IOException {
            super.close();
            byte[] segmentData = toByteArray();
            // An empty write leaves the data unchanged, so a segment whose only write was empty
            // stays without data and keeps answering 404.
            if (segmentData == null || segmentData.length == 0)
                return;

            entry.data = segmentData;
        }
    }

    /**
     * Runs under the session lock from onSegmentAdded. Each entry not yet marked added loses one
     * count, and at zero it leaves both the map and the list; with the counter at 50, that happens
     * on the 50th call.
     */
    private void evictExpiredSegments() {
        Iterator<SegmentEntry> i = sessionSegments.iterator();
        while (i.hasNext()) {
            SegmentEntry entry = i.next();
            if (!entry.added) {
                entry.expirationCounter--;
                if (entry.expirationCounter == 0) {
                    segmentIdToStorageSessionMap.remove(entry.arrayBufferRef.getId());
                    i.remove();
                }
            }
        }
    }

    /**
     * Searches the shared map rather than this session's list, so it can return an entry
     * registered by another session.
     */
    private SegmentEntry findEntry(String id) {
        Pair<ExoWebInterceptors, SegmentEntry> pair = segmentIdToStorageSessionMap.get(id);
        if (pair == null)
            return null;

        return pair.second;
    }

}
