/*
 * Serves ExoPlayer's reads of appended segments. addSegment registers a MediaSegment under its
 * URI. open resolves a DataSpec's URI to that segment and asks the segment's SegmentStorage for a
 * stream and a length. read then copies at most the bytes still due. Only the URI map is
 * synchronized; the stream, URI and remaining count belong to a single open-read-close cycle.
 */
package com.valsafen.android.internal.exoplayer;

import android.net.Uri;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.valsafen.android.internal.util.MediaSegment;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * An ExoPlayer data source that reads appended segments, by URI, from the segment storage holding each.
 */
public class SegmentDataSource extends BaseDataSource {
    public static final class Factory {
        public SegmentDataSource createDataSource() {
            return new SegmentDataSource();
        }
    }

    private final Map<Uri, MediaSegment> segments = new HashMap<>();
    private Uri uri;
    private InputStream input;
    private long bytesRemaining;

    SegmentDataSource() {
        // false tells BaseDataSource that this is not a network source.
        super(false);
    }

    /**
     * Makes the segment readable under its URI.
     */
    public synchronized void addSegment(MediaSegment segment) {
        segments.put(segment.getUri(), segment);
    }

    public synchronized void removeSegment(MediaSegment segment) {
        segments.remove(segment.getUri());
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        MediaSegment segment;
        synchronized (this) {
            segment = segments.get(dataSpec.uri);
        }
        // A URI that was never added, or has already been removed, fails the open.
        if (segment == null) throw new FileNotFoundException("No segment appended for " + dataSpec.uri);
        transferInitializing(dataSpec);
        SegmentStorage storage = SegmentStorage.getSegmentStorage(segment);
        input = storage.openInputStream(segment);
        long length = storage.getSegmentLength(segment);
        if (dataSpec.position > 0 && input.skip(dataSpec.position) < dataSpec.position) throw new EOFException();
        // Without a requested length the rest of the segment is read. For example, a 10000-byte
        // segment opened at position 4000 leaves 6000 bytes.
        bytesRemaining = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length : length - dataSpec.position;
        uri = dataSpec.uri;
        transferStarted(dataSpec);
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) return 0;
        if (bytesRemaining == 0) return C.RESULT_END_OF_INPUT;
        // Each read is capped at bytesRemaining, so a ranged DataSpec stops at its end even when
        // the stream holds more data.
        int read = input.read(buffer, offset, (int) Math.min(length, bytesRemaining));
        if (read == -1) return C.RESULT_END_OF_INPUT;
        bytesRemaining -= read;
        bytesTransferred(read);
        return read;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        uri = null;
        if (input != null) {
            try {
                input.close();
            } finally {
                // Clearing input and reporting the transfer end inside finally keeps both
                // consistent even when closing the stream throws. It also makes a second close do
                // nothing.
                input = null;
                transferEnded();
            }
        }
    }
}
